/*
 * Every code path ends in callScanPassApi, which posts the pass with the device time, the time
 * zone and the selected POS point; the ApiScanPassListener callbacks then choose the next screen.
 * checkingVoucherCode marks a request made for the partner dialog's code check. During such a
 * check, success callbacks close the check first, and failure callbacks report to the dialog
 * instead of showing a not-valid result. lateEntryAllowed is reset by each fresh scan and set only
 * by the late check-in dialog, before the same pass is sent again. The wrapped preview callback
 * keeps the newest camera frame so showPartnerDialog can turn it into a photo.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.prioscanner.ScannerFirebaseDatabse;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PreAssignedVoucherActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerEarlyCheckInActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.activity.priopass.PrioscannerPrioPassTicketListingActivity;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenMuseumExpiredTicketAfterScanFragment;
import com.pos.mpos.prioscanner.fragments.dualscreen.DualScreenPrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.groupcheckin.activity.PrioScannerGroupCheckInDetailActivity;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidCombiVoucherLinkedScanner;
import com.pos.mpos.prioscanner.scanner.PrioPrepaidVoucherLinkedScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.PartnerDialog;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main scanner. A scanned (or typed, or NFC) code is sent to api/scan_pass and the reply is
 * routed: a pass with several tickets to the pass ticket list, a ticket listing to the listing or
 * group check-in screen, and a single ticket to early check-in, prepaid city-card activation,
 * reservation slot choice, or the done / expired / not-valid result. With SHOW_DUAL_SCREEN the
 * results are shown beside the scanner, which stays open for the next scan. It also runs the
 * voucher ("scan") exception: a code that cannot be scanned or is not valid can be accepted with a
 * partner and voucher code, and is then sold in the shop.
 */
public class PrioScannerFragment extends ScannerFragment implements CodeScannerListener, ApiScanPassListener {

    /**
     * Receives the result of a voucher code checked from the partner dialog.
     */
    public interface CheckCodeApiCallBackError {
        /**
         * From this fragment the message is never empty: failVoucherCodeCheck swaps a null or
         * empty text for the not-valid string, and the offline case passes the no-internet string.
         */
        void onError(String message);
    }

    /**
     * The voucher exception in progress: the code and partner the cashier gave and a photo of the
     * voucher, read by the shop while the exception order is sold.
     */
    public static class VoucherException {
        /**
         * These fields are static, so the state outlives this fragment and every instance sees the
         * same values; only clearExceptionData resets them all.
         */
        public static boolean voucherException = false;
        /**
         * Kept as an empty string rather than null; showPartnerDialog also turns null into an
         * empty string.
         */
        public static String scannedVoucher = "";
        public static Distributor.SupplierPartners selectedPartner;
        /**
         * The photo comes from the newest preview frame. It is null when no frame was kept or the
         * conversion failed.
         */
        public static Bitmap bitmap;

        /**
         * Called when the cashier closes the partner dialog and when a checked code proves valid.
         */
        public static void clearExceptionData() {
            voucherException = false;
            scannedVoucher = "";
            selectedPartner = null;
            bitmap = null;
        }
    }

    /**
     * Static, so only one receiver is held across all instances. endVoucherCodeCheck sets it back
     * to null after a successful check.
     */
    private static CheckCodeApiCallBackError checkCodeApiCallBackError;

    public static void setCheckCodeApiCallBackError(CheckCodeApiCallBackError callBackError) {
        checkCodeApiCallBackError = callBackError;
    }

    /**
     * The last code sent to the server; a voucher exception starts from it.
     */
    public String lastScannedPass = "";
    /**
     * Set while a result is shown beside the scanner; back then starts a fresh scanner.
     */
    public boolean showSannerAgain = false;

    private ProgressBarDialog progressBarDialog;
    private PartnerDialog partnerDialog;
    private boolean checkingVoucherCode = false;
    /**
     * Set when the cashier lets a late reservation in; the next scan of it is sent with
     * allow_entry.
     */
    private boolean lateEntryAllowed = false;

    private byte[] lastFrame;
    private int lastFrameWidth, lastFrameHeight;
    private Camera frameCamera;

    public PrioScannerFragment() {
        // Every preview frame is kept before it is decoded, so a photo of the voucher can be
        // taken when an exception is made.
        final Camera.PreviewCallback decodeCallback = previewCb;
        // previewCb is read into decodeCallback before this assignment; reading it afterwards
        // would make the wrapper call itself without end.
        previewCb = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                keepFrame(data, camera);
                decodeCallback.onPreviewFrame(data, camera);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set here and cleared in onDestroyView, so codes reach this fragment only
        // while its view exists.
        setCodeScannerListener(this);
        // A pass number handed over by the screen that opened the scanner (booking overview
        // "Redeem") is redeemed straight away, once.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER)) {
            String passNumber = arguments.getString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            // The arguments survive later onStart calls, so the key is removed before the pass is
            // used; returning to this fragment then finds no key.
            arguments.remove(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
            if (passNumber != null && !passNumber.trim().isEmpty()) {
                // The camera is released because this pass comes from the arguments, not from a
                // scan.
                releaseCamera();
                onCodeRetrieved(passNumber);
            }
        }
    }

    @Override
    public void onDestroyView() {
        setCodeScannerListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onCodeRetrieved(String code) {
        // A blank code restarts the camera without a request and leaves lastScannedPass as it was.
        if (code == null || code.trim().isEmpty()) {
            reInitCamera();
            return;
        }
        // The code is stored trimmed, so " 1234 " is sent and later handed on as "1234".
        lastScannedPass = code.trim();
        // A fresh scan never carries an earlier allow_entry. showLateCheckIn sets the flag and
        // calls callScanPassApi directly, without coming through here.
        lateEntryAllowed = false;
        // When offline, lastScannedPass is already updated, but no request is made and the camera
        // restarts.
        if (!NetworkUtil.getConnectivityStatusString(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            reInitCamera();
            return;
        }
        callScanPassApi(lastScannedPass);
    }

    private void callScanPassApi(String passNo) {
        try {
            // Any dialog still open from an earlier request is closed first, so only one is
            // tracked.
            hideProgressDialog();
            progressBarDialog = new ProgressBarDialog(getActivity());
            progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
            JSONObject object = new JSONObject();
            object.put("pass_no", passNo);
            // The device time is sent three ways: GMT milliseconds, a formatted local time, and
            // the time zone id.
            object.put("device_time", LocaleUtil.getGMTCurrentMillis());
            object.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            object.put("time_zone", LocaleUtil.getTimeZoneId());
            // The allow_entry key is present only when the cashier allowed late entry; otherwise
            // it is absent, not 0.
            if (lateEntryAllowed) {
                object.put("allow_entry", 1);
            }
            // The POS point fields are added only when a point is stored in the preferences;
            // otherwise all three keys are left out.
            SelectedPosPoint selectedPosPoint = Prefs.with(getActivity()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                object.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                object.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                object.put("shift_id", selectedPosPoint.getShiftId());
            }
            // The reply comes back through the ApiScanPassListener methods below, and each of them
            // first closes the progress dialog.
            new ApiHandler(getActivity()).providePrioScannerPassApi().requestPrioScannerPass(object, this);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            reInitCamera();
        }
    }

    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        progressBarDialog = null;
    }

    /**
     * A reply that is not an error means the code checked from the partner dialog is valid: the
     * exception is dropped and the code is redeemed like a scan. Returns false when no check was
     * running.
     */
    private boolean endVoucherCodeCheck() {
        if (!checkingVoucherCode) {
            return false;
        }
        checkingVoucherCode = false;
        if (partnerDialog != null && partnerDialog.dialog != null && partnerDialog.dialog.isShowing()) {
            partnerDialog.dialog.dismiss();
        }
        partnerDialog = null;
        // The receiver is cleared along with the dialog, so no later error is reported to a dialog
        // that is gone.
        setCheckCodeApiCallBackError(null);
        // The exception data is dropped because the code scanned as valid and is redeemed
        // normally, not sold as an exception.
        VoucherException.clearExceptionData();
        return true;
    }

    /**
     * Reports a failed voucher code check to the partner dialog. Returns false when no check was
     * running.
     */
    private boolean failVoucherCodeCheck(String message) {
        if (!checkingVoucherCode) {
            return false;
        }
        // The flag is cleared before reporting, so the next failure of an ordinary scan shows the
        // not-valid result. The dialog stays open for another try.
        checkingVoucherCode = false;
        if (checkCodeApiCallBackError != null) {
            checkCodeApiCallBackError.onError(message == null || message.isEmpty() ? getString(R.string.prio_scanner_not_valid) : message);
        }
        return true;
    }

    @Override
    public void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel) {
        hideProgressDialog();
        // The return value is ignored: routing is the same whether or not a code check was
        // running.
        endVoucherCodeCheck();
        Intent intent = new Intent(getActivity(), PrioscannerPrioPassTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioTicketListingModel);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, lastScannedPass);
        startActivity(intent);
        // The scanner screen is finished so that back from the listing does not return to it.
        getActivity().finish();
    }

    @Override
    public void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal) {
        hideProgressDialog();
        endVoucherCodeCheck();
        Intent intent;
        // A show_group_checkin_listing of 1 or 2 opens the group check-in detail; any other value
        // opens the plain listing.
        if (prioScannerTicketListModal.getShow_group_checkin_listing() == 1 || prioScannerTicketListModal.getShow_group_checkin_listing() == 2) {
            intent = new Intent(getActivity(), PrioScannerGroupCheckInDetailActivity.class);
        } else {
            intent = new Intent(getActivity(), PrioScannerTicketListingActivity.class);
        }
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, lastScannedPass);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal) {
        hideProgressDialog();
        endVoucherCodeCheck();
        // Branch order matters. Example: the first reply has is_early_reservation_entry 2, so the
        // late dialog opens. The cashier allows entry, the flag becomes true and the pass is sent
        // again. A reply with 2 again now skips the dialog and reaches showDoneOrExpiredCase.
        if (scannerModalWithoutTicketsListingModal.getIs_early_reservation_entry() == LoginPrioDataModal.TAG_SUCCESS) {
            Intent intent = new Intent(getActivity(), PrioScannerEarlyCheckInActivity.class);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, lastScannedPass);
            startActivity(intent);
            getActivity().finish();
        } else if (scannerModalWithoutTicketsListingModal.getIs_early_reservation_entry() == 2 && !lateEntryAllowed) {
            showLateCheckIn(scannerModalWithoutTicketsListingModal);
        } else {
            // The flag is reset here so it cannot affect a later scan of a different pass.
            lateEntryAllowed = false;
            showDoneOrExpiredCase(scannerModalWithoutTicketsListingModal);
        }
    }

    /**
     * A reservation scanned after its slot: the cashier lets it in (a city card is activated
     * instead) or rejects it and scans on.
     */
    private void showLateCheckIn(final ScannerModalWithoutTicketsListingModal modal) {
        new PrioScannerLateCheckInDialog(getActivity(), modal, new PrioScannerLateCheckInDialogCallBack() {
            @Override
            public void onPrioScannerLateCheckInAllowButton(int allowFrom) {
                // When allowFrom equals TAG_SUCCESS, the linked scanner opens without a new
                // request. Any other value sends the same pass again with allow_entry.
                if (allowFrom == LoginPrioDataModal.TAG_SUCCESS) {
                    openLinkedScanner(modal);
                } else {
                    lateEntryAllowed = true;
                    callScanPassApi(lastScannedPass);
                }
            }

            @Override
            public void onPrioScannerLateCheckInRejectButton() {
                // On reject no request is sent; the camera restarts for the next pass.
                reInitCamera();
            }
        }).show();
    }

    @Override
    public void onFailureScannPass(String message) {
        hideProgressDialog();
        // During a code check the failure goes to the partner dialog, and the not-valid screen is
        // not shown.
        if (failVoucherCodeCheck(message)) {
            return;
        }
        // The toast appears only for a non-empty message, but the not-valid result is shown in
        // either case.
        if (message != null && !message.isEmpty()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        showNotValid(ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID, null);
    }

    @Override
    public void onCustomMessage(String message, int tag) {
        hideProgressDialog();
        if (failVoucherCodeCheck(message)) {
            return;
        }
        // The server text is passed on to the result screen; showNotValid leaves the
        // custom-message key out when the text is empty.
        showNotValid(ScannerModalWithoutTicketsListingModal.CUSTOM_MESSAGE, message);
    }

    @Override
    public void onAuthorizationError(String message) {
        hideProgressDialog();
        // Authorization errors use a fixed message; the server's text is not shown, not even to
        // the partner dialog.
        if (failVoucherCodeCheck(getString(R.string.something_went_wrong))) {
            return;
        }
        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        reInitCamera();
    }

    @Override
    public void onVolleyError(VolleyError error) {
        hideProgressDialog();
        // The Volley error is turned into text once and used for both the dialog and the toast.
        String message = BaseAPI.parseVolleyError(error);
        if (failVoucherCodeCheck(message)) {
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        reInitCamera();
    }

    /**
     * Prepaid city cards go to pass activation, unredeemed reservation vouchers to the slot check;
     * everything else is redeemed and shown as countdown/expired or done.
     */
    private void showDoneOrExpiredCase(ScannerModalWithoutTicketsListingModal modal) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = modal.getData();
        // Prepaid order: a city card is checked first, then an unredeemed reservation voucher
        // (is_voucher and is_reservation both TAG_SUCCESS and is_redeem not), and only then the
        // redeem result. The group check-in button can be set only on this prepaid path.
        if (modal.getIs_prepaid() == LoginPrioDataModal.TAG_SUCCESS) {
            if (data.getCitysightseen_card() == LoginPrioDataModal.TAG_SUCCESS) {
                openLinkedScanner(modal);
                return;
            }
            if (data.getIs_voucher() == LoginPrioDataModal.TAG_SUCCESS && data.getIs_reservation() == LoginPrioDataModal.TAG_SUCCESS
                    && data.getIs_redeem() != LoginPrioDataModal.TAG_SUCCESS) {
                checkReservationSlots(modal);
                return;
            }
            // The redeem event is sent only on the paths that reach a result screen; the city-card
            // and slot-check paths send none here.
            MyFireBaseAnalytics.sendRedeem(modal, "redeemed");
            if (data.getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                showExpired(modal);
            } else {
                showDone(modal, data.getShow_group_checkin_button() == LoginPrioDataModal.TAG_SUCCESS);
            }
        } else {
            MyFireBaseAnalytics.sendRedeem(modal, "redeemed");
            if (data.getIs_scan_countdown() == LoginPrioDataModal.TAG_SUCCESS) {
                showExpired(modal);
            } else {
                showDone(modal, false);
            }
        }
    }

    /**
     * One city card is linked on the single-pass scanner; several (per count of each type) on the
     * combi scanner, one placeholder each.
     */
    private void openLinkedScanner(ScannerModalWithoutTicketsListingModal modal) {
        ArrayList<PassModal> passModals = new ArrayList<>();
        // Example: types with counts 2 and 1 give 3 placeholders, so the combi scanner opens with
        // a card count of 3 and a start count of 0. A single type with count 1 opens the single
        // scanner, and no passes array is sent.
        if (modal.getData().getTypes_count() != null) {
            for (ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount : modal.getData().getTypes_count()) {
                for (int i = 0; i < typesCount.getCount(); i++) {
                    PassModal passModal = new PassModal();
                    // Each placeholder starts with an empty pass number and carries the tps,
                    // clustering and type data of its ticket type.
                    passModal.setPass_no("");
                    passModal.setTps_id(typesCount.getTps_id());
                    passModal.setClustering_id(typesCount.getClustering_id());
                    passModal.setTicket_type(typesCount.getTicket_type());
                    passModal.setTicket_type_label(typesCount.getTicket_type_label());
                    passModal.setTitle(TranslationManager.getDefaultTicketKeyTranslation(typesCount.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, typesCount.getTitle()));
                    passModals.add(passModal);
                }
            }
        }
        Intent intent;
        // Zero placeholders also take this branch: types_count may be null or all counts 0.
        if (passModals.size() <= 1) {
            intent = new Intent(getActivity(), PrioPrepaidVoucherLinkedScanner.class);
        } else {
            intent = new Intent(getActivity(), PrioPrepaidCombiVoucherLinkedScanner.class);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_CITY_CARD_COUNT, passModals.size());
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_START_COUNT, 0);
            intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PASSES_ARRAY, passModals);
        }
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PRIO_DETAIL, modal);
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, lastScannedPass);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * A reservation voucher that was not redeemed yet needs a free slot: with one the voucher
     * screen opens (the slots are kept for the linked scanners); a voucher with a date already
     * chosen opens it too; otherwise no slot is available.
     */
    private void checkReservationSlots(final ScannerModalWithoutTicketsListingModal modal) {
        // The scan's dialog was already closed by the success callback, so this new dialog is the
        // one tracked. It is also handed to the slot reader.
        progressBarDialog = new ProgressBarDialog(getActivity());
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_checking_availability));
        final ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = modal.getData();
        TimeSlotListener listener = new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> timeSlotsList) {
                // The live listeners are removed on the first answer, so a later change in the
                // slot data does not run this callback again.
                ScannerFirebaseDatabse.removeValueEventListeners();
                hideProgressDialog();
                // The screen may be gone by the time slot data arrives; nothing is opened then.
                if (getActivity() == null) {
                    return;
                }
                List<SlotsPerDate> perDates = ((PrioScannerSuperActivity) getActivity()).enableDisableDateAndSlots(timeSlotsList, data.getTypes_count(), data.getOwn_capacity_id(), data.getShared_capacity_id());
                if (perDates != null && perDates.size() > 0) {
                    // The filtered slots are stored in a static field of the combi scanner as a
                    // new list, for the linked scanners to read.
                    PrioPrepaidCombiVoucherLinkedScanner.perDates = new ArrayList<>(perDates);
                    openPreAssignedVoucher(modal);
                } else if (data.getSelected_date() != null && !data.getSelected_date().isEmpty()) {
                    openPreAssignedVoucher(modal);
                } else {
                    alertNoSlotsAvailable();
                }
            }

            @Override
            public void onError() {
                // alertNoSlotsAvailable also removes the listeners and closes the dialog, so the
                // error and empty cases clean up like success.
                alertNoSlotsAvailable();
            }

            @Override
            public void emptyData() {
                alertNoSlotsAvailable();
            }
        };
        ScannerFirebaseDatabse database = new ScannerFirebaseDatabse();
        // Reader choice. Without shared capacity, the ticket's live timeslots are read. With it, a
        // shared id of 0 uses the own id, an own id of 0 uses the shared id, and two non-zero ids
        // read both. For example, shared 0 and own 55 reads with 55, and both ids 0 read with own
        // id 0.
        if (!VenueApp.IS_WITH_SHARED_CAPACITY) {
            database.readTicketLiveTimeslots(data.getTicket_id(), listener, getActivity(), progressBarDialog);
        } else if (data.getShared_capacity_id() == 0) {
            database.readTicketTimeslots(data.getTicket_id(), listener, getActivity(), data.getOwn_capacity_id(), progressBarDialog);
        } else if (data.getOwn_capacity_id() == 0) {
            database.readTicketTimeslots(data.getTicket_id(), listener, getActivity(), data.getShared_capacity_id(), progressBarDialog);
        } else {
            database.readTicketTimeSlotsForShareCapacity(data.getTicket_id(), data.getShared_capacity_id(), data.getOwn_capacity_id(), listener, progressBarDialog);
        }
    }

    private void openPreAssignedVoucher(ScannerModalWithoutTicketsListingModal modal) {
        Intent intent = new Intent(getActivity(), PreAssignedVoucherActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
        startActivity(intent);
        getActivity().finish();
    }

    private void alertNoSlotsAvailable() {
        ScannerFirebaseDatabse.removeValueEventListeners();
        hideProgressDialog();
        if (getActivity() == null) {
            return;
        }
        // The alert cannot be cancelled, so only OK dismisses it and restarts the camera.
        new AlertDialog.Builder(getActivity())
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

    private void showDone(ScannerModalWithoutTicketsListingModal modal, boolean showGroupCheckIn) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = modal.getData();
        Bundle bundle = new Bundle();
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, data.getHotel_name());
        bundle.putDouble(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, data.getPrice());
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, showGroupCheckIn);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(data.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, data.getTitle()));
        // The ticket type is converted to int for this bundle; showExpired also stores the full
        // long as the sub type.
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, data.convertLongToInt(data.getTicket_type()));
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, data.getTicket_type_label());
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        // The count is sent as a string under the quantity key.
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, String.valueOf(data.getCount()));
        showResult(new DualScreenPrioScannerConfirmedFragment(), PrioScannerConfirmedActivity.class, bundle);
    }

    /**
     * The expired screen variant: 1 not late without a countdown, 2 not late with one (valid for
     * that long), 3 late with one (expired).
     */
    private void showExpired(ScannerModalWithoutTicketsListingModal modal) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails data = modal.getData();
        // A null or empty countdown_interval counts as no countdown.
        boolean noCountdown = data.getCountdown_interval() == null || data.getCountdown_interval().isEmpty();
        int ticketType;
        // A late ticket without a countdown falls to TICKET_TYPE_NOT_VALID. For example, not late
        // with an interval of "00:30" gives TICKET_TYPE_VALID_WITH_TIME.
        if (data.getIs_late() != LoginPrioDataModal.TAG_SUCCESS) {
            ticketType = noCountdown ? ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID : ScannerModalWithoutTicketsListingModal.TICKET_TYPE_VALID_WITH_TIME;
        } else if (!noCountdown) {
            ticketType = ScannerModalWithoutTicketsListingModal.TICKET_TYPE_EXPIRED_WITH_TIME;
        } else {
            ticketType = ScannerModalWithoutTicketsListingModal.TICKET_TYPE_NOT_VALID;
        }
        Bundle bundle = new Bundle();
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, data.getCountdown_interval());
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ticketType);
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, modal);
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_SHOW_UPSELL_BUTTON, data.getShow_extend_button());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_TICKET_ID, data.getUpsell_ticket_ids());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, data.getPass_no());
        bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_SUB_TYPE, data.getTicket_type());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_UPSELL_LEFT_TIME, data.getUpsell_left_time());
        bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, data.getTicket_id());
        bundle.putLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, data.getTps_id());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, data.getVisitor_group_no());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, TranslationManager.getDefaultTicketKeyTranslation(data.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, data.getTitle()));
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, data.getHotel_name());
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, data.getTicket_type_label());
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CHANNEL_TYPE, data.getChannel_type());
        showResult(new DualScreenMuseumExpiredTicketAfterScanFragment(), MuseumExpiredTicketAfterScanActivity.class, bundle);
    }

    private void showNotValid(int ticketType, String customMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, ticketType);
        // Empty strings are put in instead of leaving the keys out. No show object is added, so
        // the result screen gets no pass data, only the type and an optional message.
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TIME, "");
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, "");
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, "");
        if (customMessage != null && !customMessage.isEmpty()) {
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_CUSTOM_MESSAGE, customMessage);
        }
        showResult(new DualScreenMuseumExpiredTicketAfterScanFragment(), MuseumExpiredTicketAfterScanActivity.class, bundle);
    }

    /**
     * Beside the scanner (dual screen) the result fragment replaces the previous result and the
     * camera restarts; otherwise the result screen replaces the scanner.
     */
    private void showResult(Fragment dualScreenFragment, Class<?> resultActivity, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        if (PrioScannerSuperActivity.SHOW_DUAL_SCREEN) {
            showSannerAgain = true;
            ((PrioScannerSuperActivity) getActivity()).setResultFragment(dualScreenFragment, bundle, true);
            // The camera restarts right away, so the next pass can be scanned while the result is
            // still shown beside it.
            reInitCamera();
        } else {
            Intent intent = new Intent(getActivity(), resultActivity);
            // The same bundle becomes the activity's extras, so both result forms read the same
            // keys.
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Starts a voucher exception: the camera stops, the current camera picture is kept as the
     * voucher's photo, and the partner dialog asks for the partner and voucher code. When the code
     * could not be scanned at all (isUnableToScan) the dialog can also check a typed code.
     */
    public void showPartnerDialog(boolean isUnableToScan) {
        if (getActivity() == null) {
            return;
        }
        // The photo is taken before releaseCamera, while lastFrame still holds the newest preview.
        Bitmap photo = frameToBitmap();
        releaseCamera();
        VoucherException.voucherException = true;
        // For an unscannable code the voucher starts empty; otherwise any earlier scannedVoucher
        // is kept, with null turned into an empty string.
        if (isUnableToScan || VoucherException.scannedVoucher == null) {
            VoucherException.scannedVoucher = "";
        }
        VoucherException.bitmap = photo;
        // Any earlier code check is reset, so failures are not reported to this new dialog until a
        // code is checked.
        checkingVoucherCode = false;
        partnerDialog = new PartnerDialog();
        partnerDialog.showPartnerDialog(OrderHandler.getInstance(), getActivity(), false, isUnableToScan, partnerDialogCallBack, VoucherException.scannedVoucher);
    }

    /**
     * The partner dialog's answers: accept (with a code, or without one when it could not be
     * scanned), check a typed code, or drop the exception.
     */
    private final PartnerDialog.PartnerDialogCallBack partnerDialogCallBack = new PartnerDialog.PartnerDialogCallBack() {
        @Override
        public void onPartnerDialogOk() {
            // Accept and manual entry both go to the shop with the exception data as it stands.
            sellWithVoucherException();
        }

        @Override
        public void onPartnerDialogCheckCode(String sCode) {
            checkVoucherCode(sCode);
        }

        @Override
        public void onPartnerDialogCross() {
            // Closing the dialog drops the exception data and the photo, and scanning resumes.
            partnerDialog = null;
            checkingVoucherCode = false;
            VoucherException.clearExceptionData();
            reInitCamera();
        }

        @Override
        public void onPartnerDialogManual() {
            sellWithVoucherException();
        }
    };

    private void checkVoucherCode(String sCode) {
        if (!NetworkUtil.getConnectivityStatusString(getActivity())) {
            // When offline, the error goes straight to the dialog; no request is sent and the
            // check flag stays false.
            if (checkCodeApiCallBackError != null) {
                checkCodeApiCallBackError.onError(getString(R.string.error_no_internet));
            }
            return;
        }
        // The flag is set before the request, so the reply is handled as a check result. A valid
        // code closes the dialog and is routed like a scan, and an invalid one is reported to the
        // dialog.
        checkingVoucherCode = true;
        // The typed code replaces lastScannedPass, so a valid check is passed on to the next
        // screen as the previous pass.
        lastScannedPass = sCode.trim();
        callScanPassApi(lastScannedPass);
    }

    /**
     * The accepted exception is sold in the shop; the shop returns to the scanner when it is done.
     */
    private void sellWithVoucherException() {
        partnerDialog = null;
        VoucherException.voucherException = true;
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), SellTicketActivity.class);
        // With CLEAR_TOP, an existing SellTicketActivity in the task is brought to the front and
        // the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void keepFrame(byte[] data, Camera camera) {
        try {
            // The preview size is read only when the camera object changes, so getParameters is
            // not called on every frame.
            if (camera != frameCamera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                lastFrameWidth = size.width;
                lastFrameHeight = size.height;
                frameCamera = camera;
            }
            // The array is kept by reference, not copied. If reading the size throws, the frame is
            // dropped and no photo can be made from it.
            lastFrame = data;
        } catch (Exception e) {
            lastFrame = null;
        }
    }

    private Bitmap frameToBitmap() {
        // With no frame or no known size, the exception simply has no photo.
        if (lastFrame == null || lastFrameWidth <= 0 || lastFrameHeight <= 0) {
            return null;
        }
        try {
            // The frame is read as NV21, compressed to JPEG at quality 80 over the full frame, and
            // decoded back. A 1280x720 preview gives a 1280x720 bitmap.
            YuvImage yuvImage = new YuvImage(lastFrame, ImageFormat.NV21, lastFrameWidth, lastFrameHeight, null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, lastFrameWidth, lastFrameHeight), 80, outputStream);
            byte[] jpeg = outputStream.toByteArray();
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (Exception e) {
            // Any conversion failure gives a null photo; the exception still goes on without it.
            return null;
        }
    }
}
