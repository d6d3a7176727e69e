/*
 * Opens the detail screen for a scanned pass. It reads the serialized ticket list and the price
 * and postpaid flags from the launching Intent and copies them into a Bundle. It then hands that
 * Bundle to the grouped-listing fragment or the one-by-one fragment, depending on
 * getShow_group_checkin_listing(). When the first ticket is a reservation with no usable date, it
 * first loads time slots through ScannerFirebaseDatabse behind a full-screen progress dialog. The
 * TimeSlotListener callbacks then either add the first available date and slot to the Bundle and
 * show the fragment, or show a toast and go back to the scanner.
 */
package com.pos.mpos.prioscanner.groupcheckin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.prioscanner.ScannerFirebaseDatabse;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.groupcheckin.fragments.PrioGroupCheckInDetailFragment;
import com.pos.mpos.prioscanner.groupcheckin.fragments.PriooneByoneDetailFragment;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

public class PrioScannerGroupCheckInDetailActivity extends PrioScannerSuperActivity implements TimeSlotListener {

    PrioScannerTicketListModal prioScannerTicketListModal;
    Bundle bundle;
    ProgressBarDialog progressBarDialog;
    String mPassNumber;
    /**
     * showPrice starts true, so prices stay visible when the Intent has no price flag.
     * postpaidProcess starts false.
     */
    boolean showPrice=true, postpaidProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_scanner_confirmed);
        // Must run first, because the lines below read prioScannerTicketListModal and bundle. The
        // check below also calls getData().get(0), so it expects at least one ticket in the list.
        getIntentData();
        // A reservation ticket needs a slot picked when its reservation date is null, empty or
        // "0". For example, is_reservation 1 with date "0" goes to getTimeSlots, while a ticket
        // with a real date goes straight to a fragment.
        if(prioScannerTicketListModal.getData().get(0).getIs_reservation()==1 && (prioScannerTicketListModal.getData().get(0).getReservation_date()==null || (prioScannerTicketListModal.getData().get(0).getReservation_date() !=null && (prioScannerTicketListModal.getData().get(0).getReservation_date().isEmpty() || prioScannerTicketListModal.getData().get(0).getReservation_date().equalsIgnoreCase("0")))))
        {
            getTimeSlots();
        }
        else {
            // A value of 1 picks the grouped listing, and any other value picks the one-by-one
            // view. onSuccess makes the same choice after a slot is found.
            if (prioScannerTicketListModal.getShow_group_checkin_listing() == 1)
                setFragment(new PrioGroupCheckInDetailFragment(), bundle,true);
            else
                setFragment(new PriooneByoneDetailFragment(), bundle,true);
        }
    }

    private void getIntentData() {
        bundle = new Bundle();
        // The same model object is put into the Bundle, so both fragments receive it under
        // TAG_SHOW_OBJECT.
        prioScannerTicketListModal = (PrioScannerTicketListModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
        mPassNumber = getIntent().getStringExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        bundle.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS,mPassNumber);
        // Without the extra, the field keeps its default. Both flags are written to the Bundle
        // either way.
        if (getIntent().hasExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS))
            postpaidProcess = getIntent().getBooleanExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS, false);
        if (getIntent().hasExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE))
            showPrice = getIntent().getBooleanExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true);
        bundle.putBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_POSTPAID_PROCESS,postpaidProcess);
        bundle.putBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE,showPrice);
    }

    @Override
    public void onBackPressed() {
        // Back always starts PrioScanner again and finishes this screen instead of popping the
        // stack. The failure paths below use this method to leave the screen.
        Intent intent = new Intent(this, PrioScanner.class);
        startActivity(intent);
        finish();
    }

    /**
     * Picks a reader from the capacity ids of the first ticket. Without shared-capacity mode it
     * reads live timeslots. Otherwise, a shared id of 0 reads with the own id, and an own id of 0
     * reads with the shared id. When both ids are non-zero it uses the combined reader. For
     * example, shared 0 and own 12 calls readTicketTimeslots with 12. If both are 0, the second
     * branch runs with id 0.
     */
    private void getTimeSlots() {
        ScannerFirebaseDatabse databse = new ScannerFirebaseDatabse();
        progressBarDialog = new ProgressBarDialog(this);
        progressBarDialog.showLoadingDialogFull(null, getString(R.string.progress_dialog_checking_availability));
        if(!VenueApp.IS_WITH_SHARED_CAPACITY)
            databse.readTicketLiveTimeslots(prioScannerTicketListModal.getData().get(0).getTicket_id(),this,this, progressBarDialog);
        else if (prioScannerTicketListModal.getData().get(0).getShared_capacity_id() == 0) {
            databse.readTicketTimeslots(prioScannerTicketListModal.getData().get(0).getTicket_id(),this,this, prioScannerTicketListModal.getData().get(0).getOwn_capacity_id(), progressBarDialog);
        } else if (prioScannerTicketListModal.getData().get(0).getOwn_capacity_id() == 0) {
            databse.readTicketTimeslots(prioScannerTicketListModal.getData().get(0).getTicket_id(),this,this, prioScannerTicketListModal.getData().get(0).getShared_capacity_id(), progressBarDialog);
        } else if (prioScannerTicketListModal.getData().get(0).getOwn_capacity_id() != 0 && prioScannerTicketListModal.getData().get(0).getShared_capacity_id() != 0) {
            databse.readTicketTimeSlotsForShareCapacity(prioScannerTicketListModal.getData().get(0).getTicket_id(), prioScannerTicketListModal.getData().get(0).getShared_capacity_id(), prioScannerTicketListModal.getData().get(0).getOwn_capacity_id(),this,progressBarDialog);
        }
    }

    @Override
    public void onSuccess(final List<SlotsPerDate> list) {
        // Listener cleanup runs before the result is used, ahead of showing a fragment or leaving
        // the screen.
        ScannerFirebaseDatabse.removeValueEventListeners();
        // Filled with one TypesCount per unused ticket type, which is the form
        // enableDisableDateAndSlots takes together with the two capacity ids.
        ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCounts = new ArrayList<>();
        // Because of the OR, a group-listing ticket enters this block even when
        // getUnused_details() is null or empty. A null list then skips the loop, and an empty
        // list reaches the no-slot path.
        if (prioScannerTicketListModal.getShow_group_checkin_listing() == 1 || (prioScannerTicketListModal.getData() != null && prioScannerTicketListModal.getData().size() > 0 && prioScannerTicketListModal.getData().get(0).getUnused_details() != null && prioScannerTicketListModal.getData().get(0).getUnused_details().size() > 0)) {
            if (prioScannerTicketListModal.getData().get(0).getUnused_details() != null)
            for (PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails prioTickeTypeDetails : prioScannerTicketListModal.getData().get(0).getUnused_details()) {
                // Copies the type fields one by one. used_count and age_group are not carried
                // over.
                ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount count = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
                count.setCapacity(prioTickeTypeDetails.getCapacity());
                count.setClustering_id(prioTickeTypeDetails.getClustering_id());
                count.setCount(prioTickeTypeDetails.getCount());
                count.setPrice(prioTickeTypeDetails.getPrice());
                count.setEnd_date(prioTickeTypeDetails.getEnd_date());
                count.setPax(prioTickeTypeDetails.getPax());
                count.setTax(prioTickeTypeDetails.getTax());
                count.setTicket_type(prioTickeTypeDetails.getTicket_type());
                count.setTicket_type_label(prioTickeTypeDetails.getTicket_type_label());
                count.setTps_id(prioTickeTypeDetails.getTps_id());
                typesCounts.add(count);
            }
            // Only the first returned date and the first timeslot of that date are used. The
            // result must therefore have at least one slot on its first date.
            List<SlotsPerDate> slotsPerDates = enableDisableDateAndSlots(list, typesCounts, prioScannerTicketListModal.getData().get(0).getOwn_capacity_id(), prioScannerTicketListModal.getData().get(0).getShared_capacity_id());
            if (slotsPerDates != null && slotsPerDates.size() > 0) {
                bundle.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_RESERVATION_DATA, slotsPerDates.get(0).getDate());
                bundle.putSerializable(PrioScannerTicketListModal.PrioTicketDetail.TAG_SELECTED_SLOTS, slotsPerDates.get(0).getTimeslots().get(0));
                if (prioScannerTicketListModal.getShow_group_checkin_listing() == 1)
                    setFragment(new PrioGroupCheckInDetailFragment(), bundle,true);
                else
                    setFragment(new PriooneByoneDetailFragment(), bundle,true);

            } else {
                // An empty result shows the no-slot toast and returns to the scanner through
                // onBackPressed.
                Toast.makeText(this, getString(R.string.ticket_detail_no_available_time_slot), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }
        // Runs on every path through onSuccess. When the outer condition is false, the dialog is
        // closed but no fragment is shown and the screen stays open.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
    }

    @Override
    public void onError() {
        // onError and emptyData both close the dialog, show the same no-slot toast and return to
        // the scanner.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
        Toast.makeText(this, getString(R.string.ticket_detail_no_available_time_slot), Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void emptyData() {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
        Toast.makeText(this, getString(R.string.ticket_detail_no_available_time_slot), Toast.LENGTH_SHORT).show();
        onBackPressed();
    }
}
