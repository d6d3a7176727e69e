package com.pos.mpos.prioscanner.common;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.OnITOSScan;
import com.pos.mpos.prioscanner.activity.PrioScannerTicketListingActivity;
import com.pos.mpos.prioscanner.fragments.ConfirmOrderIdScannerFragment;
import com.pos.mpos.prioscanner.listener.ApiOrderDetailsListener;
import com.pos.mpos.prioscanner.listener.ApiUpsellTypesListener;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import com.pos.mpos.VenueApp;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base of the scanner screens. It places the screen's fragment in R.id.mainContainer and, on the
 * scanner itself, the result of a scan in R.id.resultContainer, each under its class's simple name
 * as tag. It runs the toolbar, hands scanned codes (NFC) to the registered ITOS listeners, filters
 * reservation slots for the ticket types of a pass, and holds the order and upsell look-ups the
 * result screens share.
 */
public class PrioScannerSuperActivity extends AppCompatActivity implements NFCUtil.CodeListener {

    /**
     * True when results are shown beside the scanner (multi-pane layouts) instead of on their own
     * screen.
     */
    public static boolean SHOW_DUAL_SCREEN = false;

    /**
     * Dispatch walks a copy of this list, so a listener may add or remove itself while a code is
     * being delivered.
     */
    public List<OnITOSScan> onITOSScans = new ArrayList<>();

    private Toolbar toolbar;
    private ProgressBarDialog progressBarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static flag, set again by every scanner screen that is created, so all screens read
        // the layout of the latest one.
        SHOW_DUAL_SCREEN = ThemeUtil.isMultiPane();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Codes are taken only while this screen is in the foreground. onPause clears the listener
        // again, so a paused screen receives nothing.
        NFCUtil.setNfcListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NFCUtil.setNfcListener(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // NFC reads reach the activity as new intents and are handed to NFCUtil.
        NFCUtil.onPassScanned(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away, so it is not left attached to a
        // destroyed activity.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * A code read by NFC goes to every scanner fragment that listens on this screen.
     */
    @Override
    public void onCodeRetrieved(String code, NFCUtil.CodeType codeType) {
        // Every listener gets the code, in the order they registered.
        for (OnITOSScan onITOSScan : new ArrayList<>(onITOSScans)) {
            onITOSScan.onCodeITOSRetrieved(code, codeType);
        }
    }

    public void addITOSScansListener(OnITOSScan onITOSScan) {
        // A listener registered twice still gets each code once.
        if (!onITOSScans.contains(onITOSScan)) {
            onITOSScans.add(onITOSScan);
        }
    }

    public void removeITOSScansClickListener(OnITOSScan onITOSScan) {
        onITOSScans.remove(onITOSScan);
    }

    /**
     * Supplier settings arrive after sign-in and on every change; the signed-in user keeps them.
     */
    public void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings) {
        // With no signed-in user the settings are dropped.
        if (UserManager.getUser() != null) {
            UserManager.getUser().setSupplierSettings(supplierSettings);
        }
    }

    public void setFragment(Fragment fragment, Bundle bundle, boolean addToBackStack) {
        placeFragment(R.id.mainContainer, fragment, bundle, addToBackStack);
    }

    public void setResultFragment(Fragment fragment, Bundle bundle, boolean addToBackStack) {
        placeFragment(R.id.resultContainer, fragment, bundle, addToBackStack);
    }

    private void placeFragment(int containerId, Fragment fragment, Bundle bundle, boolean addToBackStack) {
        // Does nothing while finishing, or when the current layout has no such container.
        if (isFinishing() || findViewById(containerId) == null) {
            return;
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // The simple class name serves as both the tag and the back stack name. Placing the same
        // class again therefore reuses the same name.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Allows a commit after the state was saved (for example, from a late network reply)
        // without throwing. Such a change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
        }
    }

    public Toolbar getToolbar() {
        // Looked up lazily, so callers work even when setToolbar was never called.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        return toolbar;
    }

    public void setToolBarTitle(String title) {
        // Goes through the action bar when the toolbar was installed as one, otherwise straight to
        // the toolbar view.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    public void showToolBar(boolean show) {
        if (getToolbar() != null) {
            getToolbar().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void hideToolBar() {
        showToolBar(false);
    }

    /**
     * Keeps the dates from today on that are active and lie in the validity of every ticket type,
     * and on each the slots that are active and still have room for all the tickets of the types
     * (each ticket taking its capacity when pax capacity is on). Dates left without a slot are
     * dropped. The capacity ids name the availability the slots were read from; it is already
     * merged into the slots. The input is not changed.
     */
    public List<SlotsPerDate> enableDisableDateAndSlots(List<SlotsPerDate> slotsPerDates, ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCounts, long ownCapacityId, long sharedCapacityId) {
        List<SlotsPerDate> result = new ArrayList<>();
        if (slotsPerDates == null) {
            return result;
        }
        // Seats the pass needs in one slot. For example, 2 tickets of capacity 1 and 3 of capacity
        // 2 need 2 + 6 = 8 with pax capacity on, or 5 with it off. A capacity of 0 or less counts
        // as 1.
        long required = 0;
        if (typesCounts != null) {
            for (ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount : typesCounts) {
                long perTicket = VenueApp.IS_PAX_CAPACITY_ENABLE && typesCount.getCapacity() > 0 ? typesCount.getCapacity() : 1;
                required += typesCount.getCount() * perTicket;
            }
        }
        DateFormat dateFormat = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone();
        Date today;
        try {
            // Formatting and parsing again drops the time of day in the distributor's time zone.
            // Today's date then compares equal rather than before, so today is kept.
            today = dateFormat.parse(dateFormat.format(new Date()));
        } catch (ParseException e) {
            return result;
        }
        for (SlotsPerDate slotsPerDate : slotsPerDates) {
            // Inactive dates, dates without a value and dates that cannot be parsed are skipped.
            if (slotsPerDate == null || !slotsPerDate.isActive() || slotsPerDate.getDate() == null) {
                continue;
            }
            Date date;
            try {
                date = dateFormat.parse(slotsPerDate.getDate());
            } catch (ParseException e) {
                continue;
            }
            // Dates before today, or outside any type's validity, are dropped.
            if (date.before(today) || !isInTypesValidity(date, typesCounts, dateFormat)) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            ArrayList<TimeSlot> available = new ArrayList<>();
            for (TimeSlot timeSlot : slotsPerDate.getTimeslots()) {
                // For example, 10 bookings, -2 offline (counted as 0) and 3 blocked give 13. With
                // 8 required, the slot is checked for room for 21.
                long booked = timeSlot.getBookings() + Math.max(timeSlot.getOffline_bookings(), 0) + timeSlot.getBlocked();
                // Slots with a total capacity of 0 are never offered.
                if (timeSlot.getTotal_capacity() != 0 && timeSlot.is_active()
                        && timeSlot.isTimeSlotAvailable(timeSlot, day, booked + required)) {
                    // The slot object from the input is the one marked enabled and added to the
                    // result.
                    timeSlot.setEnable(true);
                    available.add(timeSlot);
                }
            }
            if (!available.isEmpty()) {
                // The filtered date carries only its date, the active flag and the kept slots.
                // Other fields of the source date are not copied.
                SlotsPerDate filtered = new SlotsPerDate();
                filtered.setDate(slotsPerDate.getDate());
                filtered.setActive(true);
                filtered.setTimeslots(available);
                result.add(filtered);
            }
        }
        return result;
    }

    private boolean isInTypesValidity(Date date, ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCounts, DateFormat dateFormat) {
        // Without types every date is valid, and the required seat count above stays 0.
        if (typesCounts == null) {
            return true;
        }
        for (ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount : typesCounts) {
            try {
                // Both bounds are inclusive: a date equal to the start or end date passes. Every
                // type must allow the date.
                if (typesCount.getStart_date() != null && !typesCount.getStart_date().isEmpty()
                        && date.before(dateFormat.parse(typesCount.getStart_date()))) {
                    return false;
                }
                if (typesCount.getEnd_date() != null && !typesCount.getEnd_date().isEmpty()
                        && date.after(dateFormat.parse(typesCount.getEnd_date()))) {
                    return false;
                }
            } catch (ParseException e) {
                // A validity that cannot be read does not limit the dates.
            }
        }
        return true;
    }

    /**
     * Opens the order-id scanner for a listed order: the cashier scans the order's code before its
     * tickets are extended. The type position is -1 when no ticket type was chosen.
     */
    public void openScanner(PrioScannerTicketListModal prioScannerTicketListModal, int ticketTypePosition, int mainPosition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
        bundle.putInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_POS_SELECTED, ticketTypePosition);
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_POSITION, mainPosition);
        // Added to the back stack, so back returns to the order listing.
        setFragment(new ConfirmOrderIdScannerFragment(), bundle, true);
    }

    /**
     * Shows the tickets of an order on the ticket listing screen, which replaces this one.
     */
    public void openListing(PrioScannerTicketListModal prioScannerTicketListModal) {
        Intent intent = new Intent(this, PrioScannerTicketListingActivity.class);
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
        // The previous pass is the cluster's main pass. Failing that, it is the first ticket's
        // pass, and otherwise it is empty.
        String previousPass = "";
        if (prioScannerTicketListModal.getCluster_main_ticket_details() != null
                && prioScannerTicketListModal.getCluster_main_ticket_details().getPass_no() != null) {
            previousPass = prioScannerTicketListModal.getCluster_main_ticket_details().getPass_no();
        } else if (prioScannerTicketListModal.getData() != null && prioScannerTicketListModal.getData().size() > 0) {
            previousPass = prioScannerTicketListModal.getData().get(0).getPass_no();
        }
        intent.putExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, previousPass);
        startActivity(intent);
        // The listing replaces this screen, so back does not return here.
        finish();
    }

    /**
     * Asks api/order_details for the tickets of an order; the progress dialog closes with the reply.
     */
    public void callOrderTicketListing(JSONObject requestObject, ApiOrderDetailsListener apiOrderDetailsListener) {
        showProgressDialog();
        // The dialog is handed to the request so it can be closed with the reply.
        new ApiHandler(this).providePrioScannerOrderDetailApi().getOrderDetails(requestObject, progressBarDialog, apiOrderDetailsListener);
    }

    /**
     * Asks api/choose_upsell_types for the types a ticket can be extended to.
     */
    public void callUpsellDetails(JSONObject requestObject, ApiUpsellTypesListener apiUpsellTypesListener) {
        showProgressDialog();
        new ApiHandler(this).providePrioScannerUpsellTypesApi().getUpsellDetails(requestObject, progressBarDialog, apiUpsellTypesListener);
    }

    private void showProgressDialog() {
        // A dialog still open from an earlier request is closed first, so none is left showing
        // without a reference.
        hideProgressDialog();
        progressBarDialog = new ProgressBarDialog(this);
        progressBarDialog.showLoadingDialogFull("", getString(R.string.progress_dialog_please_wait));
    }

    private void hideProgressDialog() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        // The reference is cleared even when the dialog was not showing.
        progressBarDialog = null;
    }
}
