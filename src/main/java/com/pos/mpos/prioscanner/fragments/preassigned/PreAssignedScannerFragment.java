/*
 * Handles camera scans while a group of pre-assigned vouchers is being built, and keeps that group
 * in the static list held by PreAssignedManager. A scanned code is first checked against codes
 * already in the group. It is then sent to the scan-pass API, with the group's first ticket id and
 * the stored POS point when these are present, and the API callback chooses the next screen. For
 * reservation vouchers, time slots are read through ScannerFirebaseDatabse, and
 * CheckingAlreadySelectedSlot filters them through the host activity and looks for the slot the
 * group already holds. Depending on that match and on the city-card and selected-date fields, the
 * pass joins the group and the pre-assigned screen restarts, or it goes on to
 * PrioPrepaidCombiVoucherLinkedScanner, or the user is asked to pick a new slot for the whole
 * group.
 */
package com.pos.mpos.prioscanner.fragments.preassigned;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.prioscanner.ScannerFirebaseDatabse;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.CalendarScannerListener;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.prioscanner.scanner.PrioScannerPreAssigned;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as its own code and calendar listener from onStart until onDestroyView. The host must
 * be both a PrioScannerSuperActivity and a PrioScannerPreAssigned, because mContext is cast to
 * each of them.
 */
public class PreAssignedScannerFragment extends ScannerFragment implements ApiScanPassListener, CodeScannerListener, CalendarScannerListener {

    /**
     * Created anew for each scan-pass request in callScanPassApi.
     */
    ApiHandler apiHandler;
    /**
     * Shared by the scan-pass request and the slot checks in openScannerToActivate.
     * hideProgressDialog dismisses it and clears the field, so a later call finds nothing to
     * close.
     */
    ProgressBarDialog progressBarDialog;
    /**
     * Set from getActivity() on each onStart. The toasts, dialogs and activity casts below go
     * through it.
     */
    private Context mContext;
    /**
     * Holds the slot-picker dialog while it is open. Its callbacks set it back to null, and
     * onPostExecute checks it so that a second picker is not stacked on a visible one.
     */
    private PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;

    /**
     * Last scanned code. It becomes the pass number of a new pre-assigned model and is passed on
     * as the previous pass. It is cleared in onStart and after a failed scan.
     */
    String scanresult = "";

    /**
     * Re-registers both listeners on each start, because onDestroyView removes them.
     */
    @Override
    public void onStart() {
        super.onStart();
        mContext = getActivity();
        setCodeScannerListener(this);
        setCalendarScannerListener(this);
        setToolbarName();
        scanresult = "";
    }

    @Override
    public void onDestroyView() {
        // The listeners are removed before the base class tears the view down, so no further scan
        // or calendar callback reaches this fragment.
        setCodeScannerListener(null);
        setCalendarScannerListener(null);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the toolbar through both host-activity roles. A host that is not a
     * PrioScannerPreAssigned makes this cast throw ClassCastException. It is called again after
     * most error paths to restore the toolbar state.
     */
    void setToolbarName() {
        ((PrioScannerPreAssigned) mContext).setToolbarName(false);
        ((PrioScannerSuperActivity) mContext).showToolBar(false);
    }

    /**
     * Builds the JSON body for the scan-pass request and passes this fragment to the API as the
     * ApiScanPassListener, so the result arrives in one of the callbacks below. The progress
     * dialog shown first is closed by whichever callback runs.
     */
    private void callScanPassApi(String PassNo) {
        try {
            progressBarDialog = new ProgressBarDialog(mContext);
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            apiHandler = new ApiHandler(mContext);
            JSONObject object = new JSONObject();
            object.put("pass_no", PassNo);
            // The preassigned_voucher_group flag is put on every request built here, whatever the
            // group holds.
            object.put("preassigned_voucher_group", true);
            // The POS point is read from preferences with a null default. When none has been
            // selected, the pos_point and shift fields are left out.
            SelectedPosPoint selectedPosPoint = Prefs.with(mContext).getObject(mContext.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // Once the group has a model, the first model's ticket id goes with the request. With
            // an empty group the ticket_id key is not added.
            if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() > 0) {
                object.put("ticket_id", PreAssignedManager.getPreAssignedModels().get(0).getTicket_id());
            }
            if (selectedPosPoint != null) {
                object.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                object.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                object.put("shift_id", selectedPosPoint.getShiftId());
            }
            apiHandler.providePrioScannerPassApi().requestPrioScannerPass(object, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that every callback and onPostExecute can call it without a second dismiss.
     * Nulling the field makes repeat calls do nothing.
     */
    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
            progressBarDialog = null;
        }
    }

    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel response) {
    }

    /**
     * A pass returned without a ticket listing is checked and routed by openScannerToActivate once
     * the dialog is closed.
     */
    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal response) {
        hideProgressDialog();
        openScannerToActivate(response, false);
    }

    /**
     * A pass with a ticket listing leaves this flow. The listing activity receives the response
     * and the scanned code as the previous pass, and then the host activity is finished.
     */
    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal response) {
        hideProgressDialog();
        Intent intent = new Intent(mContext, PrioScannerTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, response);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
        startActivity(intent);
        ((PrioScannerSuperActivity) mContext).finish();
    }

    /**
     * On failure the stored code is cleared and the camera restarted, so the next scan starts
     * without the rejected code.
     */
    @Override
    public void onFailureScannPass(String response) {
        hideProgressDialog();
        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
        resetData();
        reInitCamera();
    }

    /**
     * Unlike onFailureScannPass, scanresult is kept here. The toolbar is also reset.
     */
    @Override
    public void onCustomMessage(String message, int errorCode) {
        hideProgressDialog();
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        reInitCamera();
        setToolbarName();
    }

    /**
     * Only the progress dialog is closed on this path.
     */
    @Override
    public void onAuthorizationError(String message) {
        hideProgressDialog();
    }

    /**
     * BaseAPI.parseVolleyError turns the Volley error into a message. The camera and toolbar are
     * then restored.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        Toast.makeText(mContext, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();
        reInitCamera();
        setToolbarName();
    }

    /**
     * Shown when a slot read fails or returns no data. Firebase listeners are removed first so no
     * later update reaches this flow. The dialog cannot be cancelled, so the camera restarts only
     * after OK is pressed.
     */
    private void alertNoSlotsAvailable() {
        ScannerFirebaseDatabse.removeValueEventListeners();
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.ticket_detail_no_available_time_slot))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reInitCamera();
                    }
                }).show();
    }

    /**
     * Opens the slot picker for the whole group only when the group is non-empty and its first
     * model is a reservation; otherwise resetCalendar is called. The camera is released while the
     * picker is open, and either callback restarts it.
     */
    @Override
    public void calendarTapped() {
        if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() > 0 && PreAssignedManager.getPreAssignedModels().get(0).getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
            releaseCamera();
            // The ticket, the capacity ids and the current date and slot come from the first
            // model. Its SlotsPerDate must hold at least one timeslot. preAssignedId 0 is passed
            // to the picker.
            ReservationSlotsExtraDataModel extraData = new ReservationSlotsExtraDataModel();
            extraData.setTicketId(PreAssignedManager.getPreAssignedModels().get(0).getTicket_id());
            extraData.setSharedCapacityId(PreAssignedManager.getPreAssignedModels().get(0).getShared_capacity_id());
            extraData.setOwnCapacityId(PreAssignedManager.getPreAssignedModels().get(0).getOwn_capacity_id());
            SlotsPerDate modal = new SlotsPerDate();
            modal = PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate();
            extraData.setSelectedDate(modal.getDate());
            extraData.setFromTime(modal.getTimeslots().get(0).getFrom_time());
            extraData.setToTime(modal.getTimeslots().get(0).getTo_time());
            extraData.setPreAssignedId(0);

            // Every ticket type of every model is collected, so the picker receives the types of
            // the whole group. For example, two models with types [adult] and [adult, child] give
            // three entries.
            ArrayList<ReservationSlotsExtraDataModel.TicketType> requiredModels = new ArrayList<>();
            for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                for (int j = 0; j < PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().size(); j++) {
                    ReservationSlotsExtraDataModel.TicketType TicketType = new ReservationSlotsExtraDataModel.TicketType();
                    TicketType.setTpsId(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getTpsId());
                    TicketType.setStartDate(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getStartDate());
                    TicketType.setEndDate(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getEndDate());
                    TicketType.setPax(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getPax());
                    TicketType.setCapacity(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCapacity());
                    TicketType.setCount(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCount());
                    requiredModels.add(TicketType);
                }
            }

            extraData.setTicketTypes(requiredModels);
            prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(extraData, new ReservationSlotsCallback() {
                @Override
                public void onCancel() {
                    prioScannerReservationDialogFragment = null;
                    reInitCamera();
                    setToolbarName();
                }

                @Override
                public void onDateChange(String date, TimeSlot slot) {
                    prioScannerReservationDialogFragment = null;
                    SlotsPerDate modal = new SlotsPerDate();
                    modal.setDate(date);
                    modal.setActive(true);
                    ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                    TimeSlot obj = new TimeSlot();
                    obj.setFrom_time(slot.getFrom_time());
                    obj.setTo_time(slot.getTo_time());
                    obj.setTotal_capacity(slot.getTotal_capacity());
                    obj.setOffline_bookings(slot.getOffline_bookings());
                    obj.setBookings(slot.getBookings());
                    obj.setType(slot.getType());
                    timeSlots.add(obj);
                    modal.setTimeslots(timeSlots);
                    // The same SlotsPerDate instance is set on every model, so the whole group
                    // moves to the new slot together. A later change to that object shows in every
                    // model.
                    for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                        PreAssignedManager.getPreAssignedModels().get(i).setSlotsPerDate(modal);
                    }

                    // The listing fragment is looked up by its class name through the activity's
                    // framework fragment manager. If it is found, its slot display is refreshed.
                    PreAssignedListingFragment preAssignedListingFragment = (PreAssignedListingFragment) ((PrioScannerSuperActivity) getActivity()).getFragmentManager().findFragmentByTag(PreAssignedListingFragment.class.getSimpleName());
                    if (preAssignedListingFragment != null) {
                        preAssignedListingFragment.ShowOrHideSlots();
                    }
                    reInitCamera();
                    setToolbarName();
                }
            });
            // Shown with its class name as the tag, through this fragment's fragment manager.
            prioScannerReservationDialogFragment.show(getFragmentManager(), PrioScannerReservationDialogFragment.class.getSimpleName());
        } else {
            resetCalendar();
        }
    }

    /**
     * Turns a scan response into a new PreAssignedModel, appends it to the group, restarts
     * PrioScannerPreAssigned and finishes the current activity. The pass number is taken from
     * scanresult, so this must run before that field is cleared.
     */
    private void setPreAssignedRequestModel(ScannerModalWithoutTicketsListingModal response, SlotsPerDate SlotModal) {
        PreAssignedModel model = new PreAssignedModel();
        model.setPass_no(scanresult);
        model.setAdd_to_pass(response.getAdd_to_pass());
        model.setTicket_id(response.getData().getTicket_id());
        model.setTps_id(response.getData().getTps_id());
        model.setIs_scan_countdown(response.getData().getIs_scan_countdown());
        model.setCountdown_interval(response.getData().getCountdown_interval());
        model.setIs_prepaid(response.getData().getIs_prepaid());
        model.setVisitor_group_no(response.getData().getVisitor_group_no());
        model.setIs_reservation(response.getData().getIs_reservation());
        model.setOwn_capacity_id(response.getData().getOwn_capacity_id());
        model.setShared_capacity_id(response.getData().getShared_capacity_id());
        model.setCityCard(false);
        model.setGuest_notification(response.getData().getGuest_notification());
        // Chooses the slot: the given slot first, otherwise the first entry of the static
        // PrioPrepaidCombiVoucherLinkedScanner.perDates. Only the first timeslot of either source
        // is kept. With neither source, the model gets an empty SlotsPerDate.
        SlotsPerDate modal = new SlotsPerDate();
        if (SlotModal != null) {
            modal.setDate(SlotModal.getDate());
            modal.setActive(SlotModal.isActive());
            ArrayList<TimeSlot> timeSlotsArray = new ArrayList<>();
            timeSlotsArray.add(SlotModal.getTimeslots().get(0));
            modal.setTimeslots(timeSlotsArray);
        } else if (PrioPrepaidCombiVoucherLinkedScanner.perDates != null && PrioPrepaidCombiVoucherLinkedScanner.perDates.size() > 0) {
            modal.setDate(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getDate());
            modal.setActive(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).isActive());
            ArrayList<TimeSlot> timeSlotsArray = new ArrayList<>();
            timeSlotsArray.add(PrioPrepaidCombiVoucherLinkedScanner.perDates.get(0).getTimeslots().get(0));
            modal.setTimeslots(timeSlotsArray);
        }
        model.setSlotsPerDate(modal);
        // The current time in milliseconds is used as the model's id.
        model.setPreAssignedId(System.currentTimeMillis());

        ArrayList<PreAssignedModel.BleepPassDetails> bleepPassDetails = new ArrayList<>();
        ArrayList<ReservationSlotsExtraDataModel.TicketType> requiredModels = new ArrayList<>();
        // Builds one TicketType per types_count entry. Start and end dates are overwritten on each
        // pass, so the model keeps those of the last entry. For example, entries with end dates A
        // then B leave B on the model.
        for (int x = 0; x < response.getData().getTypes_count().size(); x++) {
            ReservationSlotsExtraDataModel.TicketType TicketType = new ReservationSlotsExtraDataModel.TicketType();
            TicketType.setTpsId(response.getData().getTypes_count().get(x).getTps_id());
            TicketType.setStartDate(response.getData().getTypes_count().get(x).getStart_date());
            TicketType.setEndDate(response.getData().getTypes_count().get(x).getEnd_date());
            TicketType.setPax(response.getData().getTypes_count().get(x).getPax());
            TicketType.setCount(response.getData().getTypes_count().get(x).getCount());
            TicketType.setCapacity(response.getData().getTypes_count().get(x).getCapacity());
            model.setEndDate(response.getData().getTypes_count().get(x).getEnd_date());
            model.setStartDate(response.getData().getTypes_count().get(x).getStart_date());
            requiredModels.add(TicketType);
        }
        model.setTicketTypes(requiredModels);

        // Builds one BleepPassDetails per types_count entry, each with an empty pass number. The
        // ticket title is also overwritten on each pass, so the last entry's translated title
        // wins. onCodeRetrieved reads entry 0 of this list, which exists when types_count is
        // non-empty.
        for (int i = 0; i < response.getData().getTypes_count().size(); i++) {
            PreAssignedModel.BleepPassDetails passDetails = new PreAssignedModel.BleepPassDetails();
            model.setTicketTitle(TranslationManager.getDefaultTicketKeyTranslation(response.getData().getTypes_count().get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, response.getData().getTypes_count().get(i).getTitle()));
            passDetails.setTicket_type(response.getData().getTypes_count().get(i).getTicket_type());
            passDetails.setTicket_type_label(response.getData().getTypes_count().get(i).getTicket_type_label());
            passDetails.setPass_no("");
            passDetails.setTps_id(response.getData().getTypes_count().get(i).getTps_id());
            passDetails.setClustering_id(response.getData().getTypes_count().get(i).getClustering_id());
            bleepPassDetails.add(passDetails);
        }
        model.setBleep_pass_no(bleepPassDetails);
        // Unused vouchers are copied only when the response has them. onCodeRetrieved checks each
        // new scan against this list.
        if (response.getData().getUnused_vouchers() != null) {
            model.setUnusedVouchers(response.getData().getUnused_vouchers());
        }
        // The model is added to the static list before the activity is restarted and the current
        // one finished.
        PreAssignedManager.getPreAssignedModels().add(model);
        startActivity(new Intent(getActivity(), PrioScannerPreAssigned.class));
        getActivity().finish();
    }

    /**
     * Builds the demand used to filter slots. Every ticket type already in the group is converted
     * to TypesCount, followed by the new pass's own types_count. For example, a group of two
     * models with one type each plus a pass with two types gives four entries, with the group's
     * entries first.
     */
    private ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> getTypeCount(ScannerModalWithoutTicketsListingModal response) {
        ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typeCounts = new ArrayList<>();
        for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
            for (int j = 0; j < PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().size(); j++) {
                ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
                typesCount.setTps_id(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getTpsId());
                typesCount.setStart_date(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getStartDate());
                typesCount.setEnd_date(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getEndDate());
                typesCount.setPax(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getPax());
                typesCount.setCapacity(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCapacity());
                typesCount.setCount(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCount());
                typeCounts.add(typesCount);
            }
        }
        typeCounts.addAll(response.getData().getTypes_count());

        return typeCounts;
    }

    /**
     * Used when VenueApp.IS_WITH_SHARED_CAPACITY is false, to read the ticket's live time slots.
     * On success the listeners are removed and the slots go to CheckingAlreadySelectedSlot. An
     * error or an empty result shows the no-slots alert.
     */
    private void readTicketLiveTimeSlots(ScannerModalWithoutTicketsListingModal response) {
        new ScannerFirebaseDatabse().readTicketLiveTimeslots(response.getData().getTicket_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> models) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                new CheckingAlreadySelectedSlot(models, response).execute();
            }

            @Override
            public void onError() {
                alertNoSlotsAvailable();
            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();
            }
        }, getActivity(), progressBarDialog);
    }

    /**
     * Reads slots for the ticket under its own capacity id. This is chosen when the shared
     * capacity id is 0. Results follow the same path as readTicketLiveTimeSlots.
     */
    private void readTicketTimeOwnCapacityId(ScannerModalWithoutTicketsListingModal response) {
        new ScannerFirebaseDatabse().readTicketTimeslots(response.getData().getTicket_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> models) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                new CheckingAlreadySelectedSlot(models, response).execute();
            }

            @Override
            public void onError() {
                alertNoSlotsAvailable();
            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();
            }
        }, getActivity(), response.getData().getOwn_capacity_id(), progressBarDialog);
    }

    /**
     * Reads slots under the shared capacity id. This is chosen when a shared id is set and the own
     * id is 0.
     */
    private void readTicketTimeSharedCapacityId(ScannerModalWithoutTicketsListingModal response) {
        new ScannerFirebaseDatabse().readTicketTimeslots(response.getData().getTicket_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> models) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                new CheckingAlreadySelectedSlot(models, response).execute();
            }

            @Override
            public void onError() {
                alertNoSlotsAvailable();
            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();
            }
        }, getActivity(), response.getData().getShared_capacity_id(), progressBarDialog);
    }

    /**
     * Reads slots using both capacity ids together. This is chosen when both ids are non-zero.
     */
    private void readTicketTimeSlotsForShareCapacity(ScannerModalWithoutTicketsListingModal response) {
        new ScannerFirebaseDatabse().readTicketTimeSlotsForShareCapacity(response.getData().getTicket_id(), response.getData().getShared_capacity_id(), response.getData().getOwn_capacity_id(), new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> models) {
                ScannerFirebaseDatabse.removeValueEventListeners();
                new CheckingAlreadySelectedSlot(models, response).execute();
            }

            @Override
            public void onError() {
                alertNoSlotsAvailable();
            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();
            }
        }, progressBarDialog);
    }

    /**
     * Hands the pass to PrioPrepaidCombiVoucherLinkedScanner with one empty PassModal per counted
     * unit, then finishes the host. For example, types_count entries with counts 2 and 1 give
     * three PassModals, so TAG_CITY_CARD_COUNT is 3 and TAG_START_COUNT is 0. The slot extra is
     * added only when a slot is given.
     */
    private void openScanner(ScannerModalWithoutTicketsListingModal response, SlotsPerDate modal) {
        Intent intent;
        ArrayList<PassModal> array = new ArrayList<>();

        for (int i = 0; i < response.getData().getTypes_count().size(); i++) {
            for (int j = 0; j < response.getData().getTypes_count().get(i).getCount(); j++) {
                PassModal object = new PassModal();
                object.setPass_no("");
                object.setTps_id(response.getData().getTypes_count().get(i).getTps_id());
                object.setClustering_id(response.getData().getTypes_count().get(i).getClustering_id());
                object.setTicket_type(response.getData().getTypes_count().get(i).getTicket_type());
                object.setTicket_type_label(response.getData().getTypes_count().get(i).getTicket_type_label());
                object.setTitle(TranslationManager.getDefaultTicketKeyTranslation(response.getData().getTypes_count().get(i).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, response.getData().getTypes_count().get(i).getTitle()));
                array.add(object);
            }
        }
        intent = new Intent(mContext, PrioPrepaidCombiVoucherLinkedScanner.class);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, response);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, scanresult);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, array.size());
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, array);
        if (modal != null) {
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS, modal);
        }
        startActivity(intent);
        ((PrioScannerSuperActivity) mContext).finish();
    }

    /**
     * Routes a pass returned without a ticket listing. The ticket must match the group according
     * to isValidTicket, and is_voucher must equal TAG_SUCCESS. City-card passes go to slot
     * checking when they are reservations, and otherwise straight to openScanner with no slot.
     * Other passes reach slot checking only as an unredeemed reservation with a non-null, empty
     * selected_date. Every other case shows a toast and restores the camera and toolbar.
     */
    private void openScannerToActivate(ScannerModalWithoutTicketsListingModal response, boolean cityCard) {
        if (isValidTicket(response.getData().getTicket_id())) {
            if (response.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS) {
                if (response.getData().getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {
                    if (response.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && response.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                        // The progress dialog is shown first. The slot read then starts from a
                        // Handler post delayed by 5 ms and runs on the UI thread.
                        progressBarDialog = new ProgressBarDialog(getActivity());
                        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_checking_availability));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Picks the slot source. Without shared capacity, live
                                        // slots are read. Otherwise the own capacity is used when
                                        // the shared id is 0, the shared capacity when the own id
                                        // is 0, and both when neither is 0. For example, own 7 and
                                        // shared 0 reads by own id 7. Own 0 and shared 0 also
                                        // reads by own id, because the shared check comes first.
                                        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                                            readTicketLiveTimeSlots(response);
                                        } else {
                                            if (response.getData().getShared_capacity_id() == 0) {
                                                readTicketTimeOwnCapacityId(response);
                                            } else {
                                                if (response.getData().getOwn_capacity_id() == 0) {
                                                    readTicketTimeSharedCapacityId(response);
                                                } else {
                                                    if (response.getData().getOwn_capacity_id() != 0 && response.getData().getShared_capacity_id() != 0) {
                                                        readTicketTimeSlotsForShareCapacity(response);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }, 5);
                    } else {
                        openScanner(response, null);
                    }
                } else {
                    if (response.getData().getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS) {
                        if (response.getData().getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS) {
                            if (response.getData().getIs_redeem() != LoginPrioDataModal.TAG_SUCCESS) {
                                // Only a non-null, empty selected_date continues. A pass with a
                                // date already set, or with a null date, gets the toast below.
                                if (response.getData().getSelected_date() != null && response.getData().getSelected_date().isEmpty()) {
                                    progressBarDialog = new ProgressBarDialog(getActivity());
                                    progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_checking_availability));
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
                                                        readTicketLiveTimeSlots(response);
                                                    } else {
                                                        if (response.getData().getShared_capacity_id() == 0) {
                                                            readTicketTimeOwnCapacityId(response);
                                                        } else {
                                                            if (response.getData().getOwn_capacity_id() == 0) {
                                                                readTicketTimeSharedCapacityId(response);
                                                            } else {
                                                                if (response.getData().getOwn_capacity_id() != 0 && response.getData().getShared_capacity_id() != 0) {
                                                                    readTicketTimeSlotsForShareCapacity(response);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }, 5);
                                } else {
                                    reInitCamera();
                                    setToolbarName();
                                    Toast.makeText(mContext, "not valid upto voucher process", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                reInitCamera();
                                setToolbarName();
                                Toast.makeText(mContext, "not valid upto voucher process", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            reInitCamera();
                            setToolbarName();
                            Toast.makeText(mContext, "not valid upto voucher process", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        reInitCamera();
                        setToolbarName();
                        Toast.makeText(mContext, "not valid upto voucher process", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                reInitCamera();
                setToolbarName();
                Toast.makeText(mContext, "not valid upto voucher process", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A ticket that differs from the group's ticket is refused with the ticket_not_same
            // message.
            reInitCamera();
            setToolbarName();
            Toast.makeText(mContext, mContext.getString(R.string.ticket_not_same), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the stored code after a failed scan.
     */
    private void resetData() {
        scanresult = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decides what happens to a scanned reservation voucher once its time slots have been read.
     * doInBackground filters the slots for the group's and the pass's combined ticket types and
     * searches for the slot the group already holds. onPostExecute then adds the pass, opens the
     * next scanner, or asks for a new slot.
     */
    private class CheckingAlreadySelectedSlot extends AsyncTask<Void, Void, Void> {
        /**
         * Set to true only when a filtered slot matches the first model's date, from time and to
         * time, each compared ignoring case.
         */
        private boolean isSlotExist = false;
        /**
         * The matched slot, copied into a single-slot SlotsPerDate. It is replaced by the
         * pre-selected or the picked slot when the picker is used.
         */
        SlotsPerDate modal;
        /**
         * Raw slot list from the Firebase read, before filtering.
         */
        List<SlotsPerDate> newModal;
        /**
         * Filtered dates. They are published to PrioPrepaidCombiVoucherLinkedScanner.perDates when
         * the pass moves on.
         */
        ArrayList<SlotsPerDate> perDates = new ArrayList<>();
        ScannerModalWithoutTicketsListingModal listingModalWithoutTicketsListingModals;

        public CheckingAlreadySelectedSlot(List<SlotsPerDate> modal, ScannerModalWithoutTicketsListingModal _listingModalWithoutTicketsListingModals) {
            isSlotExist = false;
            newModal = modal;
            listingModalWithoutTicketsListingModals = _listingModalWithoutTicketsListingModals;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The host activity filters the raw slots against the combined ticket types from
            // getTypeCount and the pass's capacity ids. A null or empty result leaves perDates
            // empty and isSlotExist false.
            List<SlotsPerDate> dates = ((PrioScannerSuperActivity) getActivity()).enableDisableDateAndSlots(newModal, getTypeCount(listingModalWithoutTicketsListingModals), listingModalWithoutTicketsListingModals.getData().getOwn_capacity_id(), listingModalWithoutTicketsListingModals.getData().getShared_capacity_id());
            if (dates != null && dates.size() > 0) {
                perDates.addAll(dates);
                if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() > 0) {
                    // With a non-empty group, each date equal to the first model's date is
                    // searched for a timeslot with the same from and to times. For example, a
                    // group holding 10:00 to 11:00 on a date matches only that pair on that date.
                    for (int i = 0; i < dates.size(); i++) {
                        if (PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getDate().equalsIgnoreCase(dates.get(i).getDate())) {
                            for (int j = 0; j < dates.get(i).getTimeslots().size(); j++) {
                                if (PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getTimeslots().get(0).getFrom_time().equalsIgnoreCase(dates.get(i).getTimeslots().get(j).getFrom_time())) {
                                    if (PreAssignedManager.getPreAssignedModels().get(0).getSlotsPerDate().getTimeslots().get(0).getTo_time().equalsIgnoreCase(dates.get(i).getTimeslots().get(j).getTo_time())) {
                                        isSlotExist = true;
                                        modal = new SlotsPerDate();
                                        modal.setDate(dates.get(i).getDate());
                                        modal.setActive(dates.get(i).isActive());
                                        ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                                        TimeSlot obj = new TimeSlot();
                                        obj.setFrom_time(dates.get(i).getTimeslots().get(j).getFrom_time());
                                        obj.setTo_time(dates.get(i).getTimeslots().get(j).getTo_time());
                                        obj.setTotal_capacity(dates.get(i).getTimeslots().get(j).getTotal_capacity());
                                        obj.setOffline_bookings(dates.get(i).getTimeslots().get(j).getOffline_bookings());
                                        obj.setBookings(dates.get(i).getTimeslots().get(j).getBookings());
                                        obj.setType(dates.get(i).getTimeslots().get(j).getType());
                                        timeSlots.add(obj);
                                        modal.setTimeslots(timeSlots);
                                        // break leaves only the timeslot loop. The date loop keeps
                                        // running, so a later matching date would overwrite modal.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog shown in openScannerToActivate is closed before any outcome.
            hideProgressDialog();
            // On a matched slot the filtered dates are published. The pass then joins the group
            // through setPreAssignedRequestModel when citysightseen_card is 0 and selected_date is
            // non-null and empty; otherwise it goes to openScanner with the matched slot.
            if (isSlotExist && modal != null) {
                PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                if (listingModalWithoutTicketsListingModals.getData().getCitysightseen_card() == 0 && listingModalWithoutTicketsListingModals.getData().getSelected_date() != null && listingModalWithoutTicketsListingModals.getData().getSelected_date().isEmpty()) {
                    setPreAssignedRequestModel(listingModalWithoutTicketsListingModals, modal);
                } else {
                    openScanner(listingModalWithoutTicketsListingModals, modal);
                }

            } else {
                // With nothing pre-assigned yet there is no earlier slot to keep, so the pass goes
                // ahead with no slot when slots are offered; the next screen can fall back to the
                // first entry of perDates.
                if (PreAssignedManager.getPreAssignedModels() != null && PreAssignedManager.getPreAssignedModels().size() == 0 && perDates.size() > 0) {
                    // Makes the same join-or-open choice as a matched slot, but with no slot.
                    PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                    if (listingModalWithoutTicketsListingModals.getData().getCitysightseen_card() == 0 && listingModalWithoutTicketsListingModals.getData().getSelected_date() != null && listingModalWithoutTicketsListingModals.getData().getSelected_date().isEmpty()) {
                        setPreAssignedRequestModel(listingModalWithoutTicketsListingModals, null);
                    } else {
                        openScanner(listingModalWithoutTicketsListingModals, null);
                    }
                } else {
                    // The held slot is gone but other slots exist, so the user must pick a new
                    // slot for the whole group. If there are no slots at all, with or without a
                    // group, the no-slots alert is shown.
                    if (perDates != null && perDates.size() > 0) {
                        // A picker is opened only when none is held, or when the held one has a
                        // dialog that is not showing. A held fragment whose getDialog() returns
                        // null opens nothing.
                        if ((prioScannerReservationDialogFragment == null) || (prioScannerReservationDialogFragment != null && prioScannerReservationDialogFragment.getDialog() != null && !prioScannerReservationDialogFragment.getDialog().isShowing())) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.time_slot_unavailable_please_select_another_one), Toast.LENGTH_LONG).show();
                            }
                            // Pre-selects the first timeslot of the first filtered date, which
                            // must exist, and passes preAssignedId 0.
                            ReservationSlotsExtraDataModel extraData = new ReservationSlotsExtraDataModel();
                            extraData.setTicketId(listingModalWithoutTicketsListingModals.getData().getTicket_id());
                            extraData.setSharedCapacityId(listingModalWithoutTicketsListingModals.getData().getShared_capacity_id());
                            extraData.setOwnCapacityId(listingModalWithoutTicketsListingModals.getData().getOwn_capacity_id());
                            modal = new SlotsPerDate();
                            modal.setDate(perDates.get(0).getDate());
                            modal.setActive(perDates.get(0).isActive());
                            ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                            TimeSlot obj = new TimeSlot();
                            obj.setFrom_time(perDates.get(0).getTimeslots().get(0).getFrom_time());
                            obj.setTo_time(perDates.get(0).getTimeslots().get(0).getTo_time());
                            obj.setTotal_capacity(perDates.get(0).getTimeslots().get(0).getTotal_capacity());
                            obj.setOffline_bookings(perDates.get(0).getTimeslots().get(0).getOffline_bookings());
                            obj.setBookings(perDates.get(0).getTimeslots().get(0).getBookings());
                            obj.setType(perDates.get(0).getTimeslots().get(0).getType());
                            timeSlots.add(obj);
                            modal.setTimeslots(timeSlots);
                            extraData.setSelectedDate(modal.getDate());
                            extraData.setFromTime(modal.getTimeslots().get(0).getFrom_time());
                            extraData.setToTime(modal.getTimeslots().get(0).getTo_time());
                            extraData.setPreAssignedId(0);

                            // The picker gets the new pass's ticket types first, followed by every
                            // type already in the group. This is the reverse of getTypeCount's
                            // order.
                            ArrayList<ReservationSlotsExtraDataModel.TicketType> requiredModels = new ArrayList<>();
                            for (int x = 0; x < listingModalWithoutTicketsListingModals.getData().getTypes_count().size(); x++) {
                                ReservationSlotsExtraDataModel.TicketType TicketType = new ReservationSlotsExtraDataModel.TicketType();
                                TicketType.setTpsId(listingModalWithoutTicketsListingModals.getData().getTypes_count().get(x).getTps_id());
                                TicketType.setStartDate(listingModalWithoutTicketsListingModals.getData().getTypes_count().get(x).getStart_date());
                                TicketType.setEndDate(listingModalWithoutTicketsListingModals.getData().getTypes_count().get(x).getEnd_date());
                                TicketType.setPax(listingModalWithoutTicketsListingModals.getData().getTypes_count().get(x).getPax());
                                TicketType.setCapacity(listingModalWithoutTicketsListingModals.getData().getTypes_count().get(x).getCapacity());
                                TicketType.setCount(listingModalWithoutTicketsListingModals.getData().getTypes_count().get(x).getCount());
                                requiredModels.add(TicketType);
                            }

                            for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                                for (int j = 0; j < PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().size(); j++) {
                                    ReservationSlotsExtraDataModel.TicketType TicketType = new ReservationSlotsExtraDataModel.TicketType();
                                    TicketType.setTpsId(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getTpsId());
                                    TicketType.setStartDate(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getStartDate());
                                    TicketType.setEndDate(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getEndDate());
                                    TicketType.setPax(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getPax());
                                    TicketType.setCapacity(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCapacity());
                                    TicketType.setCount(PreAssignedManager.getPreAssignedModels().get(i).getTicketTypes().get(j).getCount());
                                    requiredModels.add(TicketType);
                                }
                            }

                            extraData.setTicketTypes(requiredModels);
                            // Cancel drops the reference and restarts the camera without adding
                            // the pass.
                            prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(extraData, new ReservationSlotsCallback() {
                                @Override
                                public void onCancel() {
                                    prioScannerReservationDialogFragment = null;
                                    reInitCamera();
                                    setToolbarName();
                                }

                                @Override
                                public void onDateChange(String date, TimeSlot slot) {
                                    // The picked slot becomes the group's slot: it is set on every
                                    // existing model. The pass then joins the group or moves on by
                                    // the same rule as a direct match.
                                    PrioPrepaidCombiVoucherLinkedScanner.perDates = perDates;
                                    prioScannerReservationDialogFragment = null;
                                    modal = new SlotsPerDate();
                                    modal.setDate(date);
                                    modal.setActive(true);
                                    ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                                    TimeSlot obj = new TimeSlot();
                                    obj.setFrom_time(slot.getFrom_time());
                                    obj.setTo_time(slot.getTo_time());
                                    obj.setTotal_capacity(slot.getTotal_capacity());
                                    obj.setOffline_bookings(slot.getOffline_bookings());
                                    obj.setBookings(slot.getBookings());
                                    obj.setType(slot.getType());
                                    timeSlots.add(obj);
                                    modal.setTimeslots(timeSlots);
                                    for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                                        PreAssignedManager.getPreAssignedModels().get(i).setSlotsPerDate(modal);
                                    }
                                    if (listingModalWithoutTicketsListingModals.getData().getCitysightseen_card() == 0 && listingModalWithoutTicketsListingModals.getData().getSelected_date() != null && listingModalWithoutTicketsListingModals.getData().getSelected_date().isEmpty()) {
                                        setPreAssignedRequestModel(listingModalWithoutTicketsListingModals, modal);
                                    } else {
                                        openScanner(listingModalWithoutTicketsListingModals, modal);
                                    }

                                }
                            });
                            prioScannerReservationDialogFragment.show(getFragmentManager(), PrioScannerReservationDialogFragment.class.getSimpleName());
                        }
                    } else {
                        alertNoSlotsAvailable();
                    }
                }
            }
        }
    }

    /**
     * Entry point for each scan result.
     */
    @Override
    public void onCodeRetrieved(String code) {
        scanresult = code;
        if (scanresult != null && !scanresult.equals("")) {
            // A code already used by one of the pre-assigned models may not be scanned again
            boolean isValid = true;
            for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
                // A code counts as used if it equals a model's pass number or its first bleep pass
                // number, ignoring case, or if it appears in that model's unused vouchers. For
                // example, scanning "abc" is refused when a model holds pass "ABC".
                if (scanresult.equalsIgnoreCase(PreAssignedManager.getPreAssignedModels().get(i).getPass_no()) || scanresult.equalsIgnoreCase(PreAssignedManager.getPreAssignedModels().get(i).getBleep_pass_no().get(0).getPass_no()) || PreAssignedManager.getPreAssignedModels().get(i).getUnusedVouchers().contains(scanresult)) {
                    isValid = false;
                    break;
                }
            }
            if (isValid) {
                // Offline the scan is dropped: a toast is shown and the camera is reinitialised.
                if (NetworkUtil.getConnectivityStatusString(mContext)) {
                    callScanPassApi(scanresult);
                } else {
                    Toast.makeText(mContext, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                    reInitCamera();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.pre_Assigned_not_valid), Toast.LENGTH_SHORT).show();
                reInitCamera();
            }
        } else {
            // An empty or null code never reaches the API. Supplier cashiers are asked to sign
            // out, and everyone else closes the host activity.
            if (UserManager.getUser() != null && UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                callLogoutAlert();
            } else {
                ((PrioScannerSuperActivity) mContext).finish();
            }
        }
    }

    /**
     * Confirms sign-out. The positive button calls User.logOut, and the negative one only closes
     * the dialog.
     */
    private void callLogoutAlert() {
        new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.alert_dialog_signout_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.alert_btn_positive),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                User.logOut(false, mContext, true, false, true, null, "");
                            }
                        })
                .setNegativeButton(getString(R.string.alert_btn_negative),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // Valid when nothing is pre-assigned yet or the ticket matches one already pre-assigned
    public boolean isValidTicket(long ticketId) {
        // Searches the group for the same ticket id and stops at the first match. For example,
        // with group ids 10 and 12, ticket 12 is valid and 15 is not; with an empty group any id
        // is valid.
        boolean isValid = false;
        for (int i = 0; i < PreAssignedManager.getPreAssignedModels().size(); i++) {
            if (ticketId == PreAssignedManager.getPreAssignedModels().get(i).getTicket_id()) {
                isValid = true;
                break;
            }
        }
        return PreAssignedManager.getPreAssignedModels().size() == 0 || isValid;
    }
}
