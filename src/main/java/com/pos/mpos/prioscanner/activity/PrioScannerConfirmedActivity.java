/*
 * Shows a confirmation screen after a scan by copying the launching Intent's extras into one
 * Bundle and handing that Bundle to a PrioScannerConfirmedFragment. Group check-in launches pass a
 * ticket-detail list. Other launches pass price, type and quantity. Title, flag, show-object and
 * receipt extras are copied in both cases. While the extras are read, the activity may also print
 * a supplier receipt or open the shift receipt dialog. Pressing back always opens PrioScanner and
 * closes this screen.
 */
package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerConfirmedFragment;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.groupcheckin.TicketDetail;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

public class PrioScannerConfirmedActivity extends PrioScannerSuperActivity {
    private double mPrice, showPrice;
    private String mTicketTitle;
    private int mTicketType;
    private String quantity;
    private String mTitle;
    private boolean showReceipt;
    private Bundle bundle;
    private SupplierReceiptPrintDialogFragment dialogFragment;
    ArrayList<TicketDetail> prioTicketDetails;
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;
    private boolean showGroupCheckIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_scanner_confirmed);
        getIntentData();
        // getIntentData() must run first, because it creates and fills the bundle passed here;
        // otherwise the field would still be null.
        setFragment(new PrioScannerConfirmedFragment(), bundle,true);
    }

    private void getIntentData() {
        bundle = new Bundle();

        // The two branches are exclusive: a group check-in launch puts only the ticket-detail list
        // into the bundle, with no price, type or quantity keys, and a single-ticket launch puts
        // no list.
        if (getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN)) {
            // The loop below calls size() on this list, so the extra must hold a non-null list of
            // TicketDetail.
            prioTicketDetails = (ArrayList<TicketDetail>) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN);
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_GROUP_CHECk_IN, prioTicketDetails);
            // The parsed values are discarded. When getTicketsReserved() is null or not a
            // whole number, that ticket is skipped.
            for (int i = 0; i < prioTicketDetails.size(); i++) {
                try {
                    Long.parseLong(prioTicketDetails.get(i).getTicketsReserved());
                } catch (NumberFormatException ignored) {
                }
            }
        } else {
            // Missing price and type fall back to 0, and a missing quantity is stored as null, so
            // the fragment always finds these three keys in this branch.
            mPrice = getIntent().getDoubleExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, 0);
            mTicketType = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, 0);
            quantity = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY);
            bundle.putDouble(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, mPrice);
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE, mTicketType);
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_QUANTITY, quantity);
        }

        // The type text is copied only when present, so the fragment sees the key as absent rather
        // than mapped to null.
        if (getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT)) {
            bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT, getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TYPE_TEXT));
        }

        // Both titles are copied even when missing (stored as null), and the group check-in flag
        // defaults to false.
        mTicketTitle = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE);
        mTitle = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_TITLE);
        showGroupCheckIn = getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, false);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TICKET_TITLE, mTicketTitle);
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOW_GROUP_CHECK_IN, showGroupCheckIn);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_TITLE, mTitle);
        // The show object is kept only when present and non-null; otherwise the field stays null,
        // which later rules out printing the supplier receipt.
        if (getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT) &&
                getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT) != null) {
            scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal)
                    getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
            bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);
        }

        showReceipt = getIntent().getBooleanExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, false);
        bundle.putBoolean(ScannerModalWithoutTicketsListingModal.TAG_SHOWRECEIPT, showReceipt);
        // The -1 default matters only when the key exists but does not hold an int.
        if (getIntent().hasExtra(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET)) {
            bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_CONFIRMED_TICKET, -1));
        }

        // Printing from the show object's receipt details wins over the shift dialog. For example,
        // with showReceipt true, a present show object whose receipt flag is on and whose receipt
        // details are non-null, only printReceipt runs. This all happens inside onCreate, before
        // the fragment is attached.
        if (scannerModalWithoutTicketsListingModal != null
                && scannerModalWithoutTicketsListingModal.getData()
                .getShowScannerReceipt(scannerModalWithoutTicketsListingModal.getData()
                        .getShow_scanner_receipt())
                && scannerModalWithoutTicketsListingModal.getData().getReceipt_details() != null) {
            SupplierReceiptManager.printReceipt(scannerModalWithoutTicketsListingModal, this);
        } else if (showReceipt) {
            SupplierReceiptManager.showShiftReceiptDialog(dialogFragment, this);
        }

        // The show-price key is added only when the launcher sent it; the true default applies
        // only if the stored value is not a boolean.
        if (getIntent().hasExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE)) {
            bundle.putBoolean(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, getIntent()
                    .getBooleanExtra(PrioScannerTicketListModal.PrioTicketDetail.TAG_SHOW_PRICE, true));
        }

    }

    /**
     * Back opens a new PrioScanner screen instead of returning to the previous one, and finish()
     * removes this screen from the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PrioScanner.class));
        finish();
    }

}
