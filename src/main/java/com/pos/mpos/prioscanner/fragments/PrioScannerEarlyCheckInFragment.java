/*
 * Shows a pass that was scanned for early check-in and lets the operator reject it, confirm it, or
 * move its booking to another date or time slot before confirming. The scan result model and pass
 * number come from the fragment arguments; setData then fills the labels, the time area and the
 * per-type list from them. The reservation dialog callback writes selectedSlot and isEdited, and
 * callConfirmPassApi later reads both to choose which date and time fields go into the confirm
 * request. The confirm result comes back through the ApiPrioConfirmedPass callbacks, which close
 * the progress dialog and, on success, open either the confirmed screen or the expired-ticket
 * screen and finish the host activity.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.NoteDialog;
import com.pos.mpos.common.NoteDialogCallBack;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.adapter.PrioScannerEarlyCheckInDetailsAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own button and row clicks, and is passed as the ApiPrioConfirmedPass listener so
 * the confirm-pass request reports its outcome back to this fragment.
 */
public class PrioScannerEarlyCheckInFragment extends Fragment implements View.OnClickListener , ApiPrioConfirmedPass {

    /**
     * Scan result read from the arguments; setData, the reservation dialog setup and the confirm
     * request all read its data block, so getArgumentData must run before any of them.
     */
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    /**
     * Scanned pass number, sent unchanged as pass_no in the confirm request.
     */
    String mPassNumber;
    private Activity mActivity;
    private View view;
    private Button btnAllowToEnter, btnReject;
    private TextView tvTimeValue, tvTimeLabelText , tvTotalValue,tvTicketTitle,tvHotelName ,tvFromTime,tvFrom,tvTill,tvDate,tvDay;
    private RecyclerView rvTickets;
    private LinearLayout llSpecific, llNonSpecificFrom, llNonSpecifiTill, llPrepaidParent, llConfirmOrCancelParent, llAlert,llDate,llConfirm,llCancel ,llDay;
    private ProgressBarDialog progressBarDialog;
    private ApiHandler apiHandler;
    /**
     * Currently open slot dialog; both dialog callbacks set it back to null so a later tap on the
     * prepaid row can build a new one.
     */
    private PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;
    /**
     * Null until the dialog reports a pick; after that it holds the picked date and exactly one
     * time slot, which the next dialog uses as its starting selection and the request uses when
     * isEdited is 1.
     */
    SlotsPerDate selectedSlot;
    /**
     * Either 0 or 1: it becomes 1 only when the picked slot differs from the booked date or times,
     * and goes back to 0 when the booked slot is picked again. It is sent as is_edited.
     */
    private int isEdited=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: initView finds the views, getArgumentData loads the model, and only
        // then can setData write model values into those views.
        view = inflater.inflate(R.layout.fragment_prio_early_check_in, container, false);
        initView();
        getArgumentData();
        setData();
        setOnClickListener();
        //show booking notes
        if (scannerModalWithoutTicketsListingModal!=null && scannerModalWithoutTicketsListingModal.getBooking_note()!=null && !scannerModalWithoutTicketsListingModal.getBooking_note().isEmpty()) {
            showNotePopUp(scannerModalWithoutTicketsListingModal);
        }
        return view;
    }


    /**
     * Both attach overloads store the host in mActivity, so it is set whichever one the platform
     * calls; showNotePopUp builds its dialog from this field.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Shows the booking note under the attention title; the OK callback is empty, so closing the
     * note changes nothing in this screen.
     */
    public void showNotePopUp(ScannerModalWithoutTicketsListingModal dashboardResponseModel){
        NoteDialog noteDialog = new NoteDialog(mActivity,mActivity.getString(R.string.attention),false,dashboardResponseModel.getBooking_note());
        noteDialog.showAddNoteDialog(new NoteDialogCallBack() {
            @Override
            public void onNoteOkButton(String note) {
            }
        });
    }

    /**
     * Reads both values under the key constants declared on the model class; getArguments must not
     * be null when this runs.
     */
    private void getArgumentData() {
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        mPassNumber = getArguments().getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
    }

    /**
     * Binds every view that setData, onClick and the dialog callback later use. The date row
     * starts hidden and is only shown once a slot other than the booked one has been picked.
     */
    private void initView() {
        btnReject = view.findViewById(R.id.btnReject);
        btnAllowToEnter = view.findViewById(R.id.btnAllowToEnter);
        tvTimeValue = view.findViewById(R.id.tvTimeValue);
        tvTimeLabelText = view.findViewById(R.id.tvTimeLabelText);
        tvTotalValue = view.findViewById(R.id.tvTotalValue);
        tvTicketTitle = view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        tvHotelName = view.findViewById(R.id.tvHotelName);
        rvTickets = view.findViewById(R.id.rvTickets);
        // The list needs a layout manager before setData attaches the adapter, or RecyclerView
        // lays out no rows.
        rvTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        llSpecific = view.findViewById(com.citysightseeing.mpos.R.id.llSpecific);
        llDay = view.findViewById(R.id.llDay);
        tvDay = view.findViewById(R.id.tvDay);
        llNonSpecificFrom = view.findViewById(R.id.llNonSpecificFrom);
        llNonSpecifiTill = view.findViewById(R.id.llNonSpecifiTill);
        llPrepaidParent = view.findViewById(R.id.llPrepaidParent);
        llConfirmOrCancelParent = view.findViewById(R.id.llConfirmOrCancelParent);
        llAlert = view.findViewById(R.id.llAlert);
        tvFromTime = view.findViewById(R.id.tvFromTime);
        tvFrom = view.findViewById(R.id.tvFrom);
        tvTill = view.findViewById(R.id.tvTill);
        llDate = view.findViewById(R.id.llDate);
        llConfirm = view.findViewById(R.id.llConfirm);
        llCancel = view.findViewById(R.id.llCancel);
        tvDate = view.findViewById(R.id.tvDate);
        llDate.setVisibility(View.GONE);
    }

    /**
     * Fills the screen from the booked values in the model. The dialog callback calls it again
     * when the booked slot is picked once more, which puts the time labels back to the booked
     * times.
     */
    private void setData() {
        tvHotelName.setText(scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModalWithoutTicketsListingModal.getData().getTitle()));
        tvTotalValue.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(scannerModalWithoutTicketsListingModal.getData().getTotal_amount()));
        tvTimeValue.setText(scannerModalWithoutTicketsListingModal.getData().getEarly_checkin_time());
        // The time label is cleared on every call, so only the early check-in time value stays
        // visible beside it.
        tvTimeLabelText.setText("");

        // AppUtil decides from the slot type plus from and to times whether the booking covers the
        // whole day; if so, only the day row is shown and no times appear.
        if (AppUtil.isFullDayTypeSlot(scannerModalWithoutTicketsListingModal.getData().getSlot_type(),scannerModalWithoutTicketsListingModal.getData().getFrom_time(),scannerModalWithoutTicketsListingModal.getData().getTo_time())) {
            llDay.setVisibility(View.VISIBLE);
            llSpecific.setVisibility(View.GONE);
            llNonSpecificFrom.setVisibility(View.GONE);
            llNonSpecifiTill.setVisibility(View.GONE);
            tvDay.setText(getActivity().getString(R.string.day));
        } else {
            // Slot types are matched without regard to case, so "Specific" and "SPECIFIC" also
            // choose the single-time layout; in that layout the one time shown is the slot's
            // to-time.
            if (scannerModalWithoutTicketsListingModal.getData().getSlot_type().toLowerCase().equalsIgnoreCase("specific")) {
                llSpecific.setVisibility(View.VISIBLE);
                llNonSpecificFrom.setVisibility(View.GONE);
                llDay.setVisibility(View.GONE);
                tvFromTime.setText(scannerModalWithoutTicketsListingModal.getData().getTo_time());
            } else {
                llSpecific.setVisibility(View.GONE);
                llNonSpecificFrom.setVisibility(View.VISIBLE);
                llNonSpecifiTill.setVisibility(View.VISIBLE);
                llDay.setVisibility(View.GONE);
                tvFrom.setText(scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                tvTill.setText(scannerModalWithoutTicketsListingModal.getData().getTo_time());
            }
        }
        // One row per entry in types_count; the same list is copied into TicketType objects when
        // the slot dialog is opened.
        PrioScannerEarlyCheckInDetailsAdapter adapter = new PrioScannerEarlyCheckInDetailsAdapter(getActivity(), scannerModalWithoutTicketsListingModal.getData().getTypes_count());
        rvTickets.setAdapter(adapter);
    }

    /**
     * Hides the host toolbar while this screen is visible; the cast means the host must be a
     * PrioScannerSuperActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((PrioScannerSuperActivity) getActivity()).hideToolBar();
    }

    /**
     * Puts the toolbar back when the fragment stops, undoing what onResume hid.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((PrioScannerSuperActivity) getActivity()).showToolBar(true);
    }

    /**
     * Each view set here leads to one of the cases in onClick; clicks on any other view do
     * nothing.
     */
    private void setOnClickListener() {
        btnReject.setOnClickListener(this);
        btnAllowToEnter.setOnClickListener(this);
        llPrepaidParent.setOnClickListener(this);
        llConfirm.setOnClickListener(this);
        llCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reject and cancel share one path, allow and confirm share another, and the prepaid row
        // opens the slot dialog.
        switch (v.getId()) {
            case R.id.btnReject:
            case R.id.llCancel:
                // With more than one back stack entry the previous fragment is restored; with one
                // or none the scanner activity is started fresh and this host is finished. For
                // example, a count of 2 pops back, a count of 1 restarts the scanner.
                if (getActivity().getFragmentManager() != null && getActivity().getFragmentManager().getBackStackEntryCount() > 1) {
                    getActivity().getFragmentManager().popBackStack();
                } else {
                    startActivity(new Intent(getActivity(), PrioScanner.class));
                    getActivity().finish();
                }
                break;
            case R.id.btnAllowToEnter:
            case R.id.llConfirm:
                // Without a connection no request is sent and only a long toast appears, so the
                // progress dialog is never shown in that case.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    callConfirmPassApi(mPassNumber);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.llPrepaidParent:
                      // A new dialog is built when there is none, or when the old one's dialog
                      // exists but is no longer showing; if the old fragment reports no dialog at
                      // all, the tap does nothing.
                      if (prioScannerReservationDialogFragment == null || (prioScannerReservationDialogFragment != null && prioScannerReservationDialogFragment.getDialog() != null && !prioScannerReservationDialogFragment.getDialog().isShowing())) {
                          // Slot changes are offered only when the model reports is_editable as 1;
                          // for any other value the tap is ignored.
                          if (scannerModalWithoutTicketsListingModal.getIs_editable()==1) {
                              final ReservationSlotsExtraDataModel reservationSlotsExtraDataModel = new ReservationSlotsExtraDataModel();
                              reservationSlotsExtraDataModel.setTicketId(scannerModalWithoutTicketsListingModal.getData().getTicket_id());
                              reservationSlotsExtraDataModel.setSharedCapacityId(scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                              reservationSlotsExtraDataModel.setOwnCapacityId(scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id());
                              // The first time the dialog opens it starts from the booked date and
                              // times; after a pick it starts from the picked date and the single
                              // time slot stored in selectedSlot.
                              if(selectedSlot==null) {
                                  reservationSlotsExtraDataModel.setSelectedDate(scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                                  reservationSlotsExtraDataModel.setFromTime(scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                                  reservationSlotsExtraDataModel.setToTime(scannerModalWithoutTicketsListingModal.getData().getTo_time());
                              }else{
                                  reservationSlotsExtraDataModel.setSelectedDate(selectedSlot.getDate());
                                  reservationSlotsExtraDataModel.setFromTime(selectedSlot.getTimeslots().get(0).getFrom_time());
                                  reservationSlotsExtraDataModel.setToTime(selectedSlot.getTimeslots().get(0).getTo_time());
                              }
                              // A pre-assigned id of 0 is always passed from this screen.
                              reservationSlotsExtraDataModel.setPreAssignedId(0L);

                              ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes = new ArrayList<>();
                              // Copies every per-type entry (id, dates, pax, count, capacity) so
                              // the dialog can check capacity for the whole party.
                              for (int i=0; i<scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++){
                                  ReservationSlotsExtraDataModel.TicketType ticketType = new ReservationSlotsExtraDataModel.TicketType();
                                  ticketType.setTpsId(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
                                  ticketType.setStartDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getStart_date());
                                  ticketType.setEndDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getEnd_date());
                                  ticketType.setPax(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getPax());
                                  ticketType.setCount(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount());
                                  ticketType.setCapacity(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCapacity());
                                  ticketTypes.add(ticketType);
                              }
                              reservationSlotsExtraDataModel.setTicketTypes(ticketTypes);

                              // The dialog reports back through this callback: onCancel only drops
                              // the reference, while onDateChange stores the pick and redraws the
                              // time area.
                              prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(reservationSlotsExtraDataModel, new ReservationSlotsCallback() {
                                  @Override
                                  public void onCancel() {
                                      prioScannerReservationDialogFragment = null;
                                  }

                                  @Override
                                  public void onDateChange(final String selectedDate, final TimeSlot timeSlot) {
                                      // Dropping the reference first lets the prepaid row open a
                                      // new dialog even before the rest of this handler finishes.
                                      prioScannerReservationDialogFragment = null;
                                      // The same selectedSlot object is reused; its timeslots list
                                      // is cleared and given only the new slot, so the get(0)
                                      // calls in onClick and callConfirmPassApi always read the
                                      // latest pick.
                                      if(selectedSlot==null) {
                                          selectedSlot = new SlotsPerDate();
                                      }
                                      selectedSlot.setDate(selectedDate);
                                      selectedSlot.setActive(true);
                                      selectedSlot.getTimeslots().clear();
                                      selectedSlot.getTimeslots().add(timeSlot);

                                      // The full-day test still uses the booked slot type and
                                      // times, while the layout below follows the picked slot's
                                      // own type and times.
                                      if (AppUtil.isFullDayTypeSlot(scannerModalWithoutTicketsListingModal.getData().getSlot_type(),scannerModalWithoutTicketsListingModal.getData().getFrom_time(),scannerModalWithoutTicketsListingModal.getData().getTo_time())) {
                                          llDay.setVisibility(View.VISIBLE);
                                          llSpecific.setVisibility(View.GONE);
                                          llNonSpecificFrom.setVisibility(View.GONE);
                                          llNonSpecifiTill.setVisibility(View.GONE);
                                          tvDay.setText(getActivity().getString(R.string.day));
                                      } else {
                                          if (timeSlot.getType().toLowerCase().equalsIgnoreCase("specific")) {
                                              llSpecific.setVisibility(View.VISIBLE);
                                              llNonSpecificFrom.setVisibility(View.GONE);
                                              llDay.setVisibility(View.GONE);
                                              tvFromTime.setText(timeSlot.getTo_time());
                                          } else {
                                              llSpecific.setVisibility(View.GONE);
                                              llNonSpecificFrom.setVisibility(View.VISIBLE);
                                              llNonSpecifiTill.setVisibility(View.VISIBLE);
                                              llDay.setVisibility(View.GONE);
                                              tvFrom.setText(timeSlot.getFrom_time());
                                              tvTill.setText(timeSlot.getTo_time());
                                          }
                                      }
                                      // Compares the pick with the booking to set isEdited.
                                      // Example: booked from 10:00 to 11:00 on some date; picking
                                      // 10:00 to 11:00 on that same date sets isEdited to 0, while
                                      // picking 11:00 to 12:00 on it, or any slot on another date,
                                      // sets isEdited to 1.
                                      if(!scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()){
                                          if(scannerModalWithoutTicketsListingModal.getData().getSelected_date().equalsIgnoreCase(selectedDate)){
                                              if(scannerModalWithoutTicketsListingModal.getData().getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time()) && scannerModalWithoutTicketsListingModal.getData().getTo_time().equalsIgnoreCase(timeSlot.getTo_time())){
                                                  // Back on the booked slot: the date row is hidden,
                                                  // the alert comes back, setData restores the booked
                                                  // labels and the confirm/cancel row is hidden again.
                                                  llDate.setVisibility(View.GONE);
                                                  tvDate.setText("");
                                                  isEdited=0;
                                                  llAlert.setVisibility(View.VISIBLE);
                                                  setData();
                                                  llConfirmOrCancelParent.setVisibility(View.GONE);
                                              }else{
                                                  // Same date but different times counts as an edit:
                                                  // the picked date is shown in the distributor date
                                                  // format, the alert is hidden and confirm/cancel
                                                  // becomes visible.
                                                  llDate.setVisibility(View.VISIBLE);
                                                  tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedDate));
                                                  isEdited=1;
                                                  llAlert.setVisibility(View.GONE);
                                                  llConfirmOrCancelParent.setVisibility(View.VISIBLE);
                                              }
                                          }else{
                                              // A different date is always an edit, whatever the
                                              // times are.
                                              llDate.setVisibility(View.VISIBLE);
                                              tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedDate));
                                              isEdited=1;
                                              llAlert.setVisibility(View.GONE);
                                              llConfirmOrCancelParent.setVisibility(View.VISIBLE);
                                          }
                                      }else{
                                          // When the booking has no selected date, any pick counts
                                          // as an edit.
                                          llDate.setVisibility(View.VISIBLE);
                                          tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(selectedDate));
                                          isEdited=1;
                                          llAlert.setVisibility(View.GONE);
                                          llConfirmOrCancelParent.setVisibility(View.VISIBLE);
                                      }
                                  }
                              });
                              // Uses the fragment's own manager; the tag only names this dialog in
                              // that manager.
                              prioScannerReservationDialogFragment.show(getFragmentManager(), "PrioScannerReservationDialogFragment");
                          }
                      }
                break;
        }
    }


    /**
     * Shows a blocking progress dialog, builds the confirm request and sends it; every
     * ApiPrioConfirmedPass callback closes the dialog through hideProgressDialog. Any exception
     * while building the request is only printed.
     */
    private void callConfirmPassApi(String mPassNumber) {
        try {
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getActivity().getString(R.string.progress_dialog_please_wait));
            apiHandler = new ApiHandler(getActivity());
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("pass_no", mPassNumber);
            // bleep_pass_no is always sent as an empty JSON array from this screen.
            jsonParams.put("bleep_pass_no", new JSONArray());
            jsonParams.put("add_to_pass", scannerModalWithoutTicketsListingModal.getAdd_to_pass());
            jsonParams.put("ticket_id", scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            jsonParams.put("tps_id", scannerModalWithoutTicketsListingModal.getData().getTps_id());
            jsonParams.put("is_scan_countdown", scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown());
            jsonParams.put("countdown_interval", scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            jsonParams.put("is_prepaid", scannerModalWithoutTicketsListingModal.getData().getIs_prepaid());
            jsonParams.put("upsell_ticket_ids", scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            // This screen always sends the reservation entry and reservation flags as 1.
            jsonParams.put("allow_reservation_entry", 1);
            jsonParams.put("is_reservation", 1);
            jsonParams.put("own_capacity_id", scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id());
            jsonParams.put("shared_capacity_id", scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
            jsonParams.put("is_edited", isEdited);
            // ticket_id is written a second time with the same value; JSONObject.put replaces the
            // earlier entry, so the key appears once.
            jsonParams.put("ticket_id", scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            // With isEdited at 1 the picked slot is sent as the current slot and the booked values
            // go in the previous_* keys; otherwise the booked slot is sent and every previous_*
            // key is an empty string. selectedSlot is never null here when isEdited is 1, because
            // the callback sets it before setting the flag.
            if (isEdited==1) {
                jsonParams.put("selected_date", selectedSlot.getDate());
                jsonParams.put("from_time", selectedSlot.getTimeslots().get(0).getFrom_time());
                jsonParams.put("to_time", selectedSlot.getTimeslots().get(0).getTo_time());
                jsonParams.put("slot_type", selectedSlot.getTimeslots().get(0).getType());
                jsonParams.put("previous_selected_date", scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                jsonParams.put("previous_from_time", scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                jsonParams.put("previous_to_time", scannerModalWithoutTicketsListingModal.getData().getTo_time());
                jsonParams.put("previous_slot_type", scannerModalWithoutTicketsListingModal.getData().getSlot_type());
            }else{
                jsonParams.put("selected_date", scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                jsonParams.put("from_time", scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                jsonParams.put("to_time", scannerModalWithoutTicketsListingModal.getData().getTo_time());
                jsonParams.put("slot_type", scannerModalWithoutTicketsListingModal.getData().getSlot_type());
                jsonParams.put("previous_selected_date", "");
                jsonParams.put("previous_from_time", "");
                jsonParams.put("previous_to_time", "");
                jsonParams.put("previous_slot_type", "");
            }
            // Device time is sent three ways: GMT milliseconds, a yyyy-MM-dd HH:mm:ss local string
            // and the time zone id.
            jsonParams.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonParams.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonParams.put("time_zone", LocaleUtil.getTimeZoneId());
            // Passing this fragment means the result arrives in onConfirmedPass or one of the
            // error callbacks below.
            apiHandler.providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(jsonParams, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is showing and then drops the reference, so calling this twice
     * in a row does nothing the second time.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    /**
     * Every successful confirm sends a redeemed analytics event. A countdown ticket goes to the
     * expired-ticket flow; otherwise the confirmed screen opens. The group check-in button is
     * offered only for prepaid passes whose show_group_checkin_button equals TAG_SUCCESS, so a
     * non-prepaid pass with that same flag still gets isGroup false.
     */
    private void ShowDoneOrExpiredCase(ScannerModalWithoutTicketsListingModal modal, boolean showReceipt) {
        if (modal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS) {
                MyFireBaseAnalytics.sendRedeem(modal, "redeemed");
                if (modal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                    callExpiredActivity(modal,showReceipt);
                } else {
                    if(modal.getData().getShow_group_checkin_button()==LoginPrioDataModal.TAG_SUCCESS){
                        showDoneScreen(modal, true,showReceipt);
                    }else{
                        showDoneScreen(modal, false,showReceipt);
                    }
                }
        } else {
                MyFireBaseAnalytics.sendRedeem(modal, "redeemed");
                if (modal.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                    callExpiredActivity(modal,showReceipt);
                } else {
                    showDoneScreen(modal, false,showReceipt);
                }
        }
    }

    /**
     * Picks the ticket type for the expired-ticket screen from is_late and whether
     * countdown_interval is empty: not late and empty gives VALID, not late and non-empty gives
     * VALID_WITH_TIME, late and non-empty gives EXPIRED_WITH_TIME. A late pass with an empty
     * interval matches no branch, so no screen opens and this fragment stays shown.
     */
    private void callExpiredActivity(ScannerModalWithoutTicketsListingModal modal, boolean showReceipt) {
        if (modal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && modal.getData().getCountdown_interval().isEmpty()) {
            // All three branches pass the same extras; only the TAG_TICKET_TYPE value differs
            // between them.
            Intent i = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, modal.getData().getCountdown_interval());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, modal.getData().getTicket_type_label());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, modal.getData().getShow_extend_button());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, modal.getData().getUpsell_ticket_ids());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, modal.getData().getPass_no());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, modal.getData().getTicket_type());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, modal.getData().getUpsell_left_time());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, modal.getData().getTicket_id());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, modal.getData().getTps_id());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, modal.getData().getVisitor_group_no());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(modal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, modal.getData().getTitle()));
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, modal.getData().getHotel_name());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT,showReceipt);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,modal.getData().getChannel_type());
            // The new screen is started before the host is finished, so the user lands on it
            // instead of on the scanner.
            startActivity(i);
            ((PrioScannerSuperActivity) getActivity()).finish();
        } else if (modal.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !modal.getData().getCountdown_interval().isEmpty()) {
            Intent i = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, modal.getData().getCountdown_interval());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, modal.getData().getTicket_type_label());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, modal.getData().getShow_extend_button());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, modal.getData().getUpsell_ticket_ids());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, modal.getData().getPass_no());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, modal.getData().getTicket_type());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, modal.getData().getUpsell_left_time());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, modal.getData().getTicket_id());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, modal.getData().getTps_id());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, modal.getData().getVisitor_group_no());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(modal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, modal.getData().getTitle()));
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, modal.getData().getHotel_name());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT,showReceipt);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,modal.getData().getChannel_type());
            startActivity(i);
            ((PrioScannerSuperActivity) getActivity()).finish();
        } else if (modal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !modal.getData().getCountdown_interval().isEmpty()) {
            Intent i = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, modal.getData().getCountdown_interval());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, modal.getData().getTicket_type_label());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, modal.getData().getShow_extend_button());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, modal.getData().getUpsell_ticket_ids());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, modal.getData().getPass_no());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, modal.getData().getTicket_type());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, modal.getData().getUpsell_left_time());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, modal.getData().getTicket_id());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, modal.getData().getTps_id());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, modal.getData().getVisitor_group_no());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(modal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, modal.getData().getTitle()));
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, modal.getData().getHotel_name());
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT,showReceipt);
            i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE,modal.getData().getChannel_type());
            startActivity(i);
            ((PrioScannerSuperActivity) getActivity()).finish();
        }
    }

    /**
     * Opens the confirmed screen for a redeemed pass and finishes the host. The ticket type is
     * passed through the model's long-to-int conversion and the quantity is passed as a string.
     */
    private void showDoneScreen(ScannerModalWithoutTicketsListingModal modal, boolean isGroup,boolean showReceipt) {
        Intent i = new Intent(getActivity(), PrioScannerConfirmedActivity.class);
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, modal.getData().getHotel_name());
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, modal.getData().getPrice());
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, isGroup);
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(modal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, modal.getData().getTitle()));
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, modal.getData().convertLongToInt(modal.getData().getTicket_type()));
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, modal.getData().getTicket_type_label());
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showReceipt);
        i.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY,String.valueOf(modal.getData().getCount()));
        startActivity(i);
        ((PrioScannerSuperActivity) getActivity()).finish();
    }

    /**
     * Success path: the progress dialog closes and the response decides which result screen opens;
     * receipts are never requested from this screen.
     */
    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal response) {
        hideProgressDialog();
        ShowDoneOrExpiredCase(response, false);
    }

    /**
     * A group check-in confirmation only closes the progress dialog here; no message is shown and
     * no screen is opened.
     */
    @Override
    public void OnGroupCheckinConfirm(String message) {
        hideProgressDialog();
    }

    /**
     * The server's failure message is shown as a short toast and the operator stays on this screen
     * so they can try again.
     */
    @Override
    public void onFailureConfirmPass(String message) {
        hideProgressDialog();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Authorization errors only close the progress dialog; no message is shown here.
     */
    @Override
    public void onAuthorizationError(String message) {
        hideProgressDialog();
    }

    /**
     * Network errors are turned into readable text by BaseAPI.parseVolleyError and shown as a
     * short toast.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        Toast.makeText(getActivity(), BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
    }
}
