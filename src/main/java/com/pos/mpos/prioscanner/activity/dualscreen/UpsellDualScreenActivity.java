/*
 * Starts with PrioTicketListingFragment in the main container. It is fed with the show object from
 * the launching intent and, when the list has a first ticket, that ticket's pass number as the
 * previous pass. openScanner is overridden to place the order-id scanner in the result container
 * beside the list, without a back-stack entry. Back pops the main stack while it holds more than
 * the listing, and otherwise opens a new PrioScanner and closes this screen.
 */
package com.pos.mpos.prioscanner.activity.dualscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.ConfirmOrderIdScannerFragment;
import com.pos.mpos.prioscanner.fragments.PrioTicketListingFragment;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.ThemeUtil;

/**
 * Dual-screen upsell of an order: the order's tickets stay listed in one pane while the order id
 * is scanned in the other; the upsell types chosen after the scan replace the list.
 */
public class UpsellDualScreenActivity extends PrioScannerSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_upsell_dual_screen);
        setToolbar();
        setToolBarTitle(getString(R.string.prio_scanner_order_tickets));
        if (getToolbar() != null) {
            getToolbar().setBackgroundColor(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
        }
        showToolBar(true);
        // The extra may be missing. A null show object is still put into the bundle, and the
        // previous pass is then left out.
        PrioScannerTicketListModal prioScannerTicketListModal = (PrioScannerTicketListModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
        // Only the first ticket's pass number is used. A missing or empty list leaves the
        // previous-pass argument unset.
        if (prioScannerTicketListModal != null && prioScannerTicketListModal.getData() != null && prioScannerTicketListModal.getData().size() > 0) {
            bundle.putString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS, prioScannerTicketListModal.getData().get(0).getPass_no());
        }
        // The listing is added to the back stack as its first entry. Back therefore counts it and
        // leaves the screen, instead of popping it and showing an empty container.
        setFragment(new PrioTicketListingFragment(), bundle, true);
    }

    /**
     * The order id scanner opens beside the listing instead of replacing it.
     */
    @Override
    public void openScanner(PrioScannerTicketListModal prioScannerTicketListModal, int ticketTypePosition, int mainPosition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, prioScannerTicketListModal);
        bundle.putInt(PrioScannerTicketListModal.PrioTicketDetail.TAG_POS_SELECTED, ticketTypePosition);
        bundle.putInt(ScannerModalWithoutTicketsListingModal.TAG_POSITION, mainPosition);
        // This has no back-stack entry, so back does not remove the scanner pane. Another
        // openScanner call replaces it in place.
        setResultFragment(new ConfirmOrderIdScannerFragment(), bundle, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The count includes the listing itself, so more than one entry means a fragment was
        // stacked on top of it in the main container.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStackImmediate();
        } else {
            // A new scanner is started and this screen finished, so it is not left under the
            // scanner.
            startActivity(new Intent(this, PrioScanner.class));
            finish();
        }
    }
}
