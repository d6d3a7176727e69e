/*
 * Shows a scanned pre-assigned voucher with its hotel name, ticket title, ticket type, price,
 * date, time slot and free places, and lets the operator admit it, reject it or move it to another
 * slot. The voucher arrives as a serialized fragment argument. The slot list is the static
 * perDates of PrioPrepaidCombiVoucherLinkedScanner, which onDetach empties. The slot that will be
 * sent is kept in selectedSlot: setAvailability sets it first, the reservation dialog's
 * onDateChange replaces it, and both request builders read it before falling back to the voucher's
 * own slot. Admitting sends a confirm-pass or a scan-pass request depending on the cluster flag,
 * and the success callbacks open either the countdown screen or the confirmed screen and finish
 * the host activity.
 */
package com.pos.mpos.prioscanner.fragments.preassigned;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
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
 * Handles clicks for its own views and is the callback target for both the scan-pass and the
 * confirm-pass requests, so every network result comes back through the interface methods further
 * down.
 */
public class PreAssignedVoucherFragment extends Fragment implements View.OnClickListener, ApiScanPassListener, ApiPrioConfirmedPass {


    /**
     * Voucher labels. setData and setAvailability fill them at creation, and onDateChange rewrites
     * tvDate, tvTime and tvAvailable whenever another slot is picked in the dialog.
     */
    private TextView tvHotelName;
    private TextView tvTicketType;
    private TextView tvTicketTypePrice;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvAvailable;
    private TextView tvTimeValue;
    private TextView tvTicketTitle;
    /**
     * Scanned voucher read from the arguments in getArgumentData. Every label and both request
     * bodies take their default slot and ids from its data object.
     */
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    /**
     * Root view inflated in onCreateView. initView looks up every child in it, so it must be
     * assigned before any view is used.
     */
    View view;
    /**
     * Admits the voucher with is_edited 0, which keeps the voucher's own slot as the previous
     * values are sent empty.
     */
    private Button btnAllowToEnter;
    private Button btnReject;
    /**
     * Tapping it opens the reservation dialog, where another date and time slot can be picked.
     */
    private LinearLayout llVoucherDetails;
    /**
     * Alert bar with the countdown text. It is visible while the chosen slot is still the
     * voucher's original one, and every toggle in this class sets it and llConfirmOrCancelParent
     * to opposite visibilities.
     */
    LinearLayout llAlert;
    private RelativeLayout rlAvailability;
    /**
     * Reservation dialog currently held, or null. Both dialog callbacks reset it to null so that a
     * later tap can open a fresh dialog.
     */
    private PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;
    /**
     * Slot sent as selected_date, from_time, to_time and slot_type: one date with a single time
     * slot read at index 0. It stays null when no slot was found, and then the voucher's own
     * values are sent instead.
     */
    private SlotsPerDate selectedSlot;
    /**
     * Loading dialog created anew for each request and dismissed and cleared by
     * hideProgressDialog.
     */
    private ProgressBarDialog progressBarDialog;
    /**
     * llConfirm admits with is_edited 1 and llCancel returns to the scanner, as btnReject does.
     */
    private LinearLayout llContainer, llConfirmOrCancelParent, llCancel, llConfirm;
    /**
     * ivPerson receives the user icon that setData tints black or white to match the text colour.
     */
    private ImageView ivPerson, ivAlertTimer;


    /**
     * The order of these calls matters. The voucher must be read before any label is filled, views
     * must be bound before setData, and setAvailability must run after setData so its date, time
     * and free-place values replace the defaults setData writes, such as the initial 0 in
     * tvAvailable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.prio_scanner_fragment_voucher_confirm, container, false);
        getArgumentData();
        initView();
        setData();
        setAvailability();
        setClickListener();
        return view;
    }

    /**
     * All five clickable views share onClick, which switches on the view id.
     */
    private void setClickListener() {
        llCancel.setOnClickListener(this);
        llConfirm.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnAllowToEnter.setOnClickListener(this);
        llVoucherDetails.setOnClickListener(this);
    }


    /**
     * Binds every child view from the inflated root. tvTicketTitle is resolved through a different
     * R class than the other ids.
     */
    private void initView() {
        llContainer = view.findViewById(R.id.llContainer);
        llAlert = view.findViewById(R.id.llAlert);
        llConfirmOrCancelParent = view.findViewById(R.id.llConfirmOrCancelParent);
        llVoucherDetails = view.findViewById(R.id.llVoucherDetails);
        llCancel = view.findViewById(R.id.llCancel);
        llConfirm = view.findViewById(R.id.llConfirm);
        ivPerson = view.findViewById(R.id.ivPerson);
        ivAlertTimer = view.findViewById(R.id.ivAlertTimer);
        tvHotelName = view.findViewById(R.id.tvHotelName);
        tvTimeValue = view.findViewById(R.id.tvTimeValue);
        tvTicketTitle = view.findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        tvTicketType = view.findViewById(R.id.tvTicketType);
        tvTicketTypePrice = view.findViewById(R.id.tvTicketTypePrice);
        tvDate = view.findViewById(R.id.tvDate);
        tvTime = view.findViewById(R.id.tvTime);
        tvAvailable = view.findViewById(R.id.tvAvailable);
        btnAllowToEnter = view.findViewById(R.id.btnAllowToEnter);
        btnReject = view.findViewById(R.id.btnReject);
        rlAvailability = view.findViewById(R.id.rlAvailability);
    }

    // Without a preselected date the first known slot is used, otherwise the slot matching the voucher's date and time
    private void setAvailability() {
        // The same empty-date test picks the layout in setData, so the two methods agree: an empty
        // date means the confirm bar is showing and the first known slot is offered as the
        // default.
        if (scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
            // With a null or empty list nothing is set here, selectedSlot stays null, and
            // tvAvailable keeps the 0 written by setData.
            if (PrioPrepaidCombiVoucherLinkedScanner.perDates != null && PrioPrepaidCombiVoucherLinkedScanner.perDates.size() > 0) {
                // A new SlotsPerDate with its own one-element list is built rather than keeping
                // the shared entry. onDateChange later clears and refills selectedSlot's time-slot
                // list in place, and with a private list this leaves the list held in perDates
                // untouched.
                SlotsPerDate slotsPerDate = new SlotsPerDate();
                slotsPerDate.setDate(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getDate());
                slotsPerDate.setActive(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).isActive());
                ArrayList<TimeSlot> time_slots = new ArrayList<>();
                time_slots.add(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0));
                slotsPerDate.setTimeslots(time_slots);
                selectedSlot = slotsPerDate;
                tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(slotsPerDate.getDate()));
                // The time label has three forms. A full-day slot shows the day string, a specific
                // slot shows only its to time, and any other type shows from-to, so a slot from
                // 10:00 to 11:00 reads 10:00-11:00.
                if (AppUtil.isFullDayTypeSlot(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getType(),
                        PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getFrom_time(),
                        PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getTo_time())) {
                    tvTime.setText(getString(R.string.day));
                } else if (PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getType().equalsIgnoreCase("specific")) {
                    tvTime.setText(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getTo_time());
                } else {
                    tvTime.setText(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getFrom_time() + "-" + PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getTo_time());
                }
                // Free places are capacity minus bookings, so a capacity of 50 with 12 bookings
                // shows 38. The value is shown as computed, with no lower bound.
                tvAvailable.setText(String.valueOf(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getTotal_capacity() - PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0).getBookings()));
            }
        } else {
            if (PrioPrepaidCombiVoucherLinkedScanner.perDates != null && PrioPrepaidCombiVoucherLinkedScanner.perDates.size() > 0) {
                // Looks for the date equal to the voucher's selected_date, ignoring case, and
                // within that date for the slot whose from and to times both equal the voucher's.
                for (int i = 0; i < PrioPrepaidCombiVoucherLinkedScanner.perDates.size(); i++) {
                    if (scannerModalWithoutTicketsListingModal.getData().getSelected_date().equalsIgnoreCase(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(i).getDate())) {
                        ArrayList<TimeSlot> time_slots = PrioPrepaidCombiVoucherLinkedScanner.perDates.get(i).getTimeslots();
                        if (time_slots != null && time_slots.size() > 0) {
                            for (int j = 0; j < time_slots.size(); j++) {
                                if (time_slots.get(j).getFrom_time().equalsIgnoreCase(scannerModalWithoutTicketsListingModal.getData().getFrom_time()) &&
                                        time_slots.get(j).getTo_time().equalsIgnoreCase(scannerModalWithoutTicketsListingModal.getData().getTo_time())) {
                                    // A matching slot was found: show its free places and keep a
                                    // copy as selectedSlot, again wrapped in a fresh one-element
                                    // list.
                                    tvAvailable.setText(String.valueOf(time_slots.get(j).getTotal_capacity() - time_slots.get(j).getBookings()));

                                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                                    slotsPerDate.setDate(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(i).getDate());
                                    slotsPerDate.setActive(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(i).isActive());
                                    ArrayList<TimeSlot> time_slots2 = new ArrayList<>();
                                    time_slots2.add(time_slots.get(j));
                                    slotsPerDate.setTimeslots(time_slots2);
                                    selectedSlot = slotsPerDate;
                                    // This break leaves only the time-slot loop. The date loop
                                    // goes on, so if two entries carried the same date, the later
                                    // match would be kept.
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Fills the labels from the voucher and picks one of two looks. Without a selected date it
     * shows the confirm bar, a grey background and black text; with one it shows the alert bar
     * with the countdown, a coloured background and white text.
     */
    private void setData() {
        tvHotelName.setText(scannerModalWithoutTicketsListingModal.getData().getHotel_name());
        tvAvailable.setText("0");
        // The user icon is tinted below to match the text colour of whichever look is chosen.
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_user_vector);

        // No date or time is written in this branch, because setAvailability fills tvDate and
        // tvTime from the first known slot.
        if (scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
            llAlert.setVisibility(View.GONE);
            llConfirmOrCancelParent.setVisibility(View.VISIBLE);
            llContainer.setBackgroundColor(getResources().getColor(R.color.grey_300));
            tvHotelName.setTextColor(getResources().getColor(R.color.black));
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));

        } else {
            // The voucher already carries a slot, so the operator first sees the alert. The
            // confirm bar appears only after a different slot is picked in the dialog.
            llAlert.setVisibility(View.VISIBLE);
            llConfirmOrCancelParent.setVisibility(View.GONE);
            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(scannerModalWithoutTicketsListingModal.getData().getSelected_date()));

            // Same three label forms as in setAvailability: day string, to time only for specific
            // slots, or from-to.
            if (AppUtil.isFullDayTypeSlot(scannerModalWithoutTicketsListingModal.getData().getSlot_type(), scannerModalWithoutTicketsListingModal.getData().getFrom_time(),
                    scannerModalWithoutTicketsListingModal.getData().getTo_time())) {
                tvTime.setText(getString(R.string.day));
            } else if (scannerModalWithoutTicketsListingModal.getData().getSlot_type().equalsIgnoreCase("specific"))
                tvTime.setText(scannerModalWithoutTicketsListingModal.getData().getTo_time());
            else
                tvTime.setText(scannerModalWithoutTicketsListingModal.getData().getFrom_time() + "-" + scannerModalWithoutTicketsListingModal.getData().getTo_time());


            // A voucher whose is_late equals TAG_SUCCESS colours both the alert and the container
            // with colorPrimary; any other value uses colorAccent.
            if (scannerModalWithoutTicketsListingModal.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS) {
                llAlert.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                llContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                llAlert.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                llContainer.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }

            // The countdown text is shown as the voucher supplies it.
            tvTimeValue.setText(scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());

            tvHotelName.setTextColor(getResources().getColor(R.color.white));
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
        }

        ivPerson.setImageDrawable(drawable);
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(scannerModalWithoutTicketsListingModal.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                scannerModalWithoutTicketsListingModal.getData().getTitle()));
        // When per-type counts exist, the first entry supplies the displayed type and price;
        // otherwise the voucher-level type and price are shown.
        if (scannerModalWithoutTicketsListingModal.getData().getTypes_count().size() > 0) {
            tvTicketType.setText(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(0).getTicket_type(), scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(0).getTicket_type_label()));
            tvTicketTypePrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(0).getPrice()));
        } else {
            tvTicketType.setText(Ticket.getTicketTypeText(scannerModalWithoutTicketsListingModal.getData().getTicket_type(), scannerModalWithoutTicketsListingModal.getData().getTicket_type_label()));
            tvTicketTypePrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(scannerModalWithoutTicketsListingModal.getData().getPrice()));
        }

    }

    /**
     * The arguments must hold the voucher under TAG_SHOW_OBJECT. The other setup steps dereference
     * it without checks, so it has to be present before onCreateView continues.
     */
    private void getArgumentData() {
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
    }


    @Override
    public void onDetach() {
        // perDates is static and shared with the scanner, so it is emptied when this fragment
        // leaves. The next voucher therefore starts without these slots.
        PrioPrepaidCombiVoucherLinkedScanner.perDates.clear();
        super.onDetach();
    }

    /**
     * Builds the confirm-pass request used for cluster vouchers. The reply arrives in
     * onConfirmedPass, onFailureConfirmPass or onVolleyError, and each of these hides the loading
     * dialog. isEdited is 0 when admitting on the voucher's own slot and 1 from the confirm bar.
     */
    private void callConfirmPassApi(int isEdited) {
        try {
            // The loading dialog is shown before the body is built, so it stays up while the
            // request is in flight.
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getActivity().getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", scannerModalWithoutTicketsListingModal.getData().getPass_no());
            jsonObject.put("child_pass_no", scannerModalWithoutTicketsListingModal.getData().getChild_pass_no());
            // bleep_pass_no is always sent as an empty array from this screen.
            jsonObject.put("bleep_pass_no", new JSONArray());
            jsonObject.put("add_to_pass", scannerModalWithoutTicketsListingModal.getAdd_to_pass());
            jsonObject.put("ticket_id", scannerModalWithoutTicketsListingModal.getData().getTicket_id());
            jsonObject.put("tps_id", scannerModalWithoutTicketsListingModal.getData().getTps_id());
            jsonObject.put("is_scan_countdown", scannerModalWithoutTicketsListingModal.getData().getIs_scan_countdown());
            jsonObject.put("countdown_interval", scannerModalWithoutTicketsListingModal.getData().getCountdown_interval());
            jsonObject.put("is_prepaid", scannerModalWithoutTicketsListingModal.getData().getIs_prepaid());
            jsonObject.put("upsell_ticket_ids", scannerModalWithoutTicketsListingModal.getData().getUpsell_ticket_ids());
            jsonObject.put("is_voucher", scannerModalWithoutTicketsListingModal.getData().getIs_voucher());
            jsonObject.put("is_reservation", scannerModalWithoutTicketsListingModal.getData().getIs_reservation());
            jsonObject.put("own_capacity_id", scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id());
            jsonObject.put("shared_capacity_id", scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
            jsonObject.put("is_edited", isEdited);

            // selectedSlot takes priority over the voucher's own slot. It holds only one time
            // slot, which is read at index 0.
            if (selectedSlot != null) {
                jsonObject.put("selected_date", selectedSlot.getDate());
                jsonObject.put("from_time", selectedSlot.getTimeslots().get(0).getFrom_time());
                jsonObject.put("to_time", selectedSlot.getTimeslots().get(0).getTo_time());
                jsonObject.put("slot_type", selectedSlot.getTimeslots().get(0).getType());
            } else {
                jsonObject.put("selected_date", scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                jsonObject.put("from_time", scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                jsonObject.put("to_time", scannerModalWithoutTicketsListingModal.getData().getTo_time());
                jsonObject.put("slot_type", scannerModalWithoutTicketsListingModal.getData().getSlot_type());
            }

            // For an edit, the previous fields carry the voucher's original slot, so the body
            // holds both the old slot and the new one, for example previous_from_time 10:00 next
            // to from_time 14:00. Otherwise the four previous fields are sent as empty strings.
            if (isEdited == 1) {
                jsonObject.put("previous_selected_date", scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                jsonObject.put("previous_from_time", scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                jsonObject.put("previous_to_time", scannerModalWithoutTicketsListingModal.getData().getTo_time());
                jsonObject.put("previous_slot_type", scannerModalWithoutTicketsListingModal.getData().getSlot_type());
            } else {
                jsonObject.put("previous_selected_date", "");
                jsonObject.put("previous_from_time", "");
                jsonObject.put("previous_to_time", "");
                jsonObject.put("previous_slot_type", "");
            }

            // The device clock is sent three ways: GMT milliseconds, a formatted local time and
            // the zone id.
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());
            apiHandler.providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches by view id. The two admit buttons differ only in the is_edited flag they send.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reject and cancel both leave the voucher unredeemed, start the scanner screen again
            // and finish the host. The host must be a PrioScannerSuperActivity for the cast to
            // hold.
            case R.id.llCancel:
            case R.id.btnReject:
                Intent intent = new Intent(getActivity(), PrioScanner.class);
                ((PrioScannerSuperActivity) getActivity()).startActivity(intent);
                ((PrioScannerSuperActivity) getActivity()).finish();
                break;
            case R.id.btnAllowToEnter:
                // Without a connection only a toast is shown and nothing is sent.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    // Cluster vouchers go through the confirm-pass request and all others through
                    // scan-pass. The 0 marks an admission on the voucher's own slot.
                    if (scannerModalWithoutTicketsListingModal.getIs_cluster() == LoginPrioDataModal.TAG_SUCCESS)
                        callConfirmPassApi(0);
                    else
                        callScanPassApi(scannerModalWithoutTicketsListingModal.getData().getPass_no(), 0);
                } else
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.llConfirm:
                // Same split as for btnAllowToEnter, but with is_edited 1. This bar is shown only
                // when the voucher had no date or a different slot was picked.
                if (NetworkUtil.getConnectivityStatusString(getActivity())) {
                    if (scannerModalWithoutTicketsListingModal.getIs_cluster() == LoginPrioDataModal.TAG_SUCCESS)
                        callConfirmPassApi(1);
                    else
                        callScanPassApi(scannerModalWithoutTicketsListingModal.getData().getPass_no(), 1);
                } else
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.llVoucherDetails:
                // Opens the dialog only when none is held, or when the held one has a dialog that
                // is no longer showing. A repeated tap while the dialog is open does nothing.
                if (prioScannerReservationDialogFragment == null || (prioScannerReservationDialogFragment != null && prioScannerReservationDialogFragment.getDialog() != null && !prioScannerReservationDialogFragment.getDialog().isShowing())) {
                    // The dialog is seeded with the ticket id, both capacity ids, the current slot
                    // and the ticket types with their pax, count and capacity.
                    ReservationSlotsExtraDataModel reservationSlotsExtraDataModel = new ReservationSlotsExtraDataModel();
                    reservationSlotsExtraDataModel.setTicketId(scannerModalWithoutTicketsListingModal.getData().getTicket_id());
                    reservationSlotsExtraDataModel.setSharedCapacityId(scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());
                    reservationSlotsExtraDataModel.setOwnCapacityId(scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id());
                    // In this branch setAvailability only sets selectedSlot when perDates was
                    // non-empty; without it, the voucher's own values are used below.
                    if (scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty() && selectedSlot != null) {
                        reservationSlotsExtraDataModel.setSelectedDate(selectedSlot.getDate());
                        reservationSlotsExtraDataModel.setFromTime(selectedSlot.getTimeslots().get(0).getFrom_time());
                        reservationSlotsExtraDataModel.setToTime(selectedSlot.getTimeslots().get(0).getTo_time());
                    }else{
                        if(selectedSlot != null){
                            reservationSlotsExtraDataModel.setSelectedDate(selectedSlot.getDate());
                            reservationSlotsExtraDataModel.setFromTime(selectedSlot.getTimeslots().get(0).getFrom_time());
                            reservationSlotsExtraDataModel.setToTime(selectedSlot.getTimeslots().get(0).getTo_time());
                        }else{
                            reservationSlotsExtraDataModel.setSelectedDate(scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                            reservationSlotsExtraDataModel.setFromTime(scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                            reservationSlotsExtraDataModel.setToTime(scannerModalWithoutTicketsListingModal.getData().getTo_time());
                        }

                    }

                    // The pre-assigned id is passed as 0.
                    reservationSlotsExtraDataModel.setPreAssignedId(0L);

                    ArrayList<ReservationSlotsExtraDataModel.TicketType> ticketTypes = new ArrayList<>();
                    // One entry is added per types_count item. With no items, a single entry is
                    // built from the voucher-level fields, so the list handed to the dialog always
                    // has at least one entry.
                    if (scannerModalWithoutTicketsListingModal.getData().getTypes_count().size() > 0) {
                        for (int i = 0; i < scannerModalWithoutTicketsListingModal.getData().getTypes_count().size(); i++) {
                            ReservationSlotsExtraDataModel.TicketType ticketType = new ReservationSlotsExtraDataModel.TicketType();
                            ticketType.setTpsId(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getTps_id());
                            ticketType.setStartDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getStart_date());
                            ticketType.setEndDate(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getEnd_date());
                            ticketType.setPax(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getPax());
                            ticketType.setCount(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCount());
                            ticketType.setCapacity(scannerModalWithoutTicketsListingModal.getData().getTypes_count().get(i).getCapacity());
                            ticketTypes.add(ticketType);
                        }
                    } else {
                        ReservationSlotsExtraDataModel.TicketType ticketType = new ReservationSlotsExtraDataModel.TicketType();
                        ticketType.setTpsId(scannerModalWithoutTicketsListingModal.getData().getTps_id());
                        ticketType.setStartDate(scannerModalWithoutTicketsListingModal.getData().getStart_date());
                        ticketType.setEndDate(scannerModalWithoutTicketsListingModal.getData().getEnd_date());
                        ticketType.setPax(scannerModalWithoutTicketsListingModal.getData().getPax());
                        ticketType.setCount(scannerModalWithoutTicketsListingModal.getData().getCount());
                        ticketType.setCapacity(scannerModalWithoutTicketsListingModal.getData().getCapacity());
                        ticketTypes.add(ticketType);
                    }
                    reservationSlotsExtraDataModel.setTicketTypes(ticketTypes);

                    prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(reservationSlotsExtraDataModel, new ReservationSlotsCallback() {
                        @Override
                        public void onCancel() {
                            // Dropping the reference lets the next tap open a new dialog.
                            // selectedSlot and the labels stay as they were.
                            prioScannerReservationDialogFragment = null;
                        }

                        @Override
                        public void onDateChange(String date, TimeSlot timeSlot) {
                            // The dialog has closed with a pick, so the reference is cleared
                            // first. The slot and its labels are then replaced in the same way as
                            // setAvailability fills them.
                            prioScannerReservationDialogFragment = null;

                            // An existing selectedSlot is reused in place. When it came from
                            // setAvailability its time-slot list is private to it, so clearing it
                            // does not touch perDates.
                            if (selectedSlot == null) {
                                selectedSlot = new SlotsPerDate();
                            }
                            selectedSlot.setDate(date);
                            // A slot picked in the dialog is always marked active.
                            selectedSlot.setActive(true);
                            selectedSlot.getTimeslots().clear();
                            selectedSlot.getTimeslots().add(timeSlot);
                            tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(date));
                            if (AppUtil.isFullDayTypeSlot(timeSlot.getType(), timeSlot.getFrom_time(), timeSlot.getTo_time())) {
                                tvTime.setText(getString(R.string.day));
                            } else if (timeSlot.getType().equalsIgnoreCase("specific"))
                                tvTime.setText(timeSlot.getTo_time());
                            else
                                tvTime.setText(timeSlot.getFrom_time() + "-" + timeSlot.getTo_time());

                            // Free places of the picked slot, capacity minus bookings; for example
                            // 20 - 5 shows 15.
                            tvAvailable.setText(String.valueOf(timeSlot.getTotal_capacity() - timeSlot.getBookings()));
                            // The alert bar comes back only when the voucher had a date and the
                            // pick matches it in date, from time and to time, ignoring case. Every
                            // other pick shows the confirm bar, which sends is_edited 1. A voucher
                            // for 10:00-11:00 re-picked as 10:00-11:00 on its own date shows the
                            // alert, while 11:00-12:00 shows the confirm bar.
                            if (!scannerModalWithoutTicketsListingModal.getData().getSelected_date().isEmpty()) {
                                if (scannerModalWithoutTicketsListingModal.getData().getSelected_date().equalsIgnoreCase(date)) {
                                    if (scannerModalWithoutTicketsListingModal.getData().getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time()) &&
                                            scannerModalWithoutTicketsListingModal.getData().getTo_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                        llAlert.setVisibility(View.VISIBLE);
                                        llConfirmOrCancelParent.setVisibility(View.GONE);
                                    } else {
                                        llAlert.setVisibility(View.GONE);
                                        llConfirmOrCancelParent.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    llAlert.setVisibility(View.GONE);
                                    llConfirmOrCancelParent.setVisibility(View.VISIBLE);
                                }
                            } else {
                                llAlert.setVisibility(View.GONE);
                                llConfirmOrCancelParent.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                    // Shown through this fragment's fragment manager under a fixed tag.
                    prioScannerReservationDialogFragment.show(getFragmentManager(), "PrioScannerReservationDialogFragment");

                }

                break;
        }
    }

    /**
     * Builds the scan-pass request for non-cluster vouchers. Replies come back through
     * onSuccessScanPassWithoutTicketListing, onSuccessScanPassWithTicketListing,
     * onFailureScannPass or onVolleyError.
     */
    private void callScanPassApi(String passNo, int isEdited) {
        try {
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            ApiHandler apiHandler = new ApiHandler(getActivity());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_no", passNo);
            // POS point saved in preferences. When none is stored, the pos point id, pos point
            // name and shift id are left out of the body.
            SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getActivity().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name",
                        selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            jsonObject.put("ticket_id", scannerModalWithoutTicketsListingModal.getData().getTicket_id());

            jsonObject.put("own_capacity_id", scannerModalWithoutTicketsListingModal.getData().getOwn_capacity_id());
            jsonObject.put("shared_capacity_id", scannerModalWithoutTicketsListingModal.getData().getShared_capacity_id());

            jsonObject.put("is_edited", isEdited);
            jsonObject.put("tps_id", scannerModalWithoutTicketsListingModal.getData().getTps_id());
            // Same rule as the confirm request: selectedSlot first, the voucher's own slot
            // otherwise.
            if (selectedSlot != null) {
                jsonObject.put("selected_date", selectedSlot.getDate());
                jsonObject.put("from_time", selectedSlot.getTimeslots().get(0).getFrom_time());
                jsonObject.put("to_time", selectedSlot.getTimeslots().get(0).getTo_time());
                jsonObject.put("slot_type", selectedSlot.getTimeslots().get(0).getType());
            } else {
                jsonObject.put("selected_date", scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                jsonObject.put("from_time", scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                jsonObject.put("to_time", scannerModalWithoutTicketsListingModal.getData().getTo_time());
                jsonObject.put("slot_type", scannerModalWithoutTicketsListingModal.getData().getSlot_type());
            }

            // Same previous-slot rule as the confirm request. The voucher's original slot is sent
            // only for an edit; otherwise empty strings are sent.
            if (isEdited == 1) {
                jsonObject.put("previous_selected_date", scannerModalWithoutTicketsListingModal.getData().getSelected_date());
                jsonObject.put("previous_from_time", scannerModalWithoutTicketsListingModal.getData().getFrom_time());
                jsonObject.put("previous_to_time", scannerModalWithoutTicketsListingModal.getData().getTo_time());
                jsonObject.put("previous_slot_type", scannerModalWithoutTicketsListingModal.getData().getSlot_type());
            } else {
                jsonObject.put("previous_selected_date", "");
                jsonObject.put("previous_from_time", "");
                jsonObject.put("previous_to_time", "");
                jsonObject.put("previous_slot_type", "");
            }

            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());

            // Sent with this fragment as the listener, so the results arrive in the callbacks
            // below.
            apiHandler.providePrioScannerPassApi().requestPrioScannerPass(jsonObject, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Dismisses the dialog only while it is showing, then drops the reference. With no dialog, or
     * one already closed, it does nothing, so each callback can call it without checks.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    /**
     * Logs the redemption, then routes the result. In both the prepaid-or-voucher branch and the
     * other branch, an is_scan_countdown equal to TAG_SUCCESS leads to callExpiredActivity and
     * anything else leads to openConfirmScreen. The loading dialog is hidden after the next screen
     * has been started.
     */
    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal obj) {
        MyFireBaseAnalytics.sendRedeem(obj, "redeemed");
        if (obj.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS || obj.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS) {
            if (obj.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(obj);
            } else {
                if (obj.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
                    openConfirmScreen(obj);
                } else {
                    openConfirmScreen(obj);
                }
            }
        } else if (obj.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
            callExpiredActivity(obj);
        } else {
            openConfirmScreen(obj);
        }

        hideProgressDialog();
    }

    /**
     * Picks the state shown on the expiry screen from is_late and the countdown. Not late with no
     * countdown gives TICKET_TYPE_VALID, not late with a countdown gives
     * TICKET_TYPE_VALID_WITH_TIME, and late with a countdown gives TICKET_TYPE_EXPIRED_WITH_TIME.
     * A late voucher with an empty countdown starts no screen. Each branch passes the same set of
     * extras and finishes the host.
     */
    private void callExpiredActivity(ScannerModalWithoutTicketsListingModal obj) {

        if (obj.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && obj.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            // In this branch the countdown is empty, so TAG_TICKET_TIME carries an empty string.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, obj.getData().getCountdown_interval());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, obj.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, obj);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, obj.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, obj.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, obj.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, obj.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, obj.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, obj.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, obj.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, obj.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(obj.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                    obj.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, obj.getData().getHotel_name());
            // No receipt is requested from this screen, in any branch.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, obj.getData().getChannel_type());
            startActivity(intent);
            ((PrioScannerSuperActivity) getActivity()).finish();
        } else if (obj.getData().getIs_late() != LoginPrioDataModal.TAG_SUCCESS && !obj.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, obj.getData().getCountdown_interval());
            // Not late but with a countdown, so the screen receives the valid-with-time state
            // together with the countdown text.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, obj.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, obj);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, obj.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, obj.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, obj.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, obj.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, obj.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, obj.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, obj.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, obj.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(obj.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                    obj.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, obj.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, obj.getData().getChannel_type());
            startActivity(intent);
            ((PrioScannerSuperActivity) getActivity()).finish();
        } else if (obj.getData().getIs_late() == LoginPrioDataModal.TAG_SUCCESS && !obj.getData().getCountdown_interval().isEmpty()) {
            Intent intent = new Intent(getActivity(), MuseumExpiredTicketAfterScanActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, obj.getData().getCountdown_interval());
            // Late with a countdown, so the screen receives the expired-with-time state.
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, obj.getData().getTicket_type_label());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, obj);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, obj.getData().getShow_extend_button());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, obj.getData().getUpsell_ticket_ids());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, obj.getData().getPass_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, obj.getData().getTicket_type());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, obj.getData().getUpsell_left_time());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, obj.getData().getTicket_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, obj.getData().getTps_id());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, obj.getData().getVisitor_group_no());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(obj.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                    obj.getData().getTitle()));
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, obj.getData().getHotel_name());
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, obj.getData().getChannel_type());
            startActivity(intent);
            ((PrioScannerSuperActivity) getActivity()).finish();
        }

    }

    /**
     * Starts the confirmed screen with the voucher, its title and price, the group check-in flag,
     * the ticket type converted from long to int, the count as a string and the redeem state, then
     * finishes the host activity.
     */
    private void openConfirmScreen(ScannerModalWithoutTicketsListingModal obj) {
        Intent intent = new Intent(getActivity(), PrioScannerConfirmedActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, obj.getData().getHotel_name());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, obj.getData().getPrice());
        // The server flag is turned into a boolean extra: true only when it equals TAG_SUCCESS.
        if (obj.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, true);
        } else {
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, false);
        }
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(obj.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE,
                obj.getData().getTitle()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, obj.getData().convertLongToInt(obj.getData().getTicket_type()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, obj.getData().getTicket_type_label());
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, obj);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(obj.getData().getCount()));
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, obj.getData().getIs_redeem());
        startActivity(intent);
        ((PrioScannerSuperActivity) getActivity()).finish();
    }

    /**
     * This screen takes no action for this result.
     */
    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel obj) {

    }

    /**
     * A ticket-listing result opens nothing here. Only the loading dialog is closed.
     */
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal obj) {
        hideProgressDialog();
    }

    /**
     * Authorization errors are not handled on this screen.
     */
    @Override
    public void onAuthorizationError(String auth) {

    }

    /**
     * Scan-pass failures show the server message unchanged.
     */
    @Override
    public void onFailureScannPass(String msg) {
        hideProgressDialog();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A confirmed cluster pass is logged and routed exactly as a scan-pass success: countdown
     * vouchers go to the expiry screen and all others go to the confirmed screen.
     */
    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal obj) {
        MyFireBaseAnalytics.sendRedeem(obj, "redeemed");
        if (obj.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS || obj.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS) {
            if (obj.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                callExpiredActivity(obj);
            } else {
                if (obj.getData().getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS) {
                    openConfirmScreen(obj);
                } else {
                    openConfirmScreen(obj);
                }
            }
        } else if (obj.getData().getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
            callExpiredActivity(obj);
        } else {
            openConfirmScreen(obj);
        }

        hideProgressDialog();
    }

    /**
     * Group check-in confirmations are not handled here.
     */
    @Override
    public void OnGroupCheckinConfirm(String confirmationNumner) {

    }

    /**
     * Custom messages are not shown here.
     */
    @Override
    public void onCustomMessage(String msg, int valid) {

    }


    /**
     * A null or empty message is shown as the no-internet error; otherwise the server text is
     * shown.
     */
    @Override
    public void onFailureConfirmPass(String msg) {
        if (msg == null || msg.isEmpty())
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

        hideProgressDialog();
    }

    /**
     * Transport errors from either request land here. The toast text comes from
     * BaseAPI.parseVolleyError.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        Toast.makeText(getActivity(), BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
    }


}
