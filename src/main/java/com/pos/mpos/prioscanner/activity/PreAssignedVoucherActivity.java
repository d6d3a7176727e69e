/*
 * Hosts PreAssignedVoucherFragment. onCreate sets orientation and status bar colour, then inflates
 * the layout. getIntentData wraps the intent's TAG_SHOW_OBJECT modal in a Bundle, which
 * setFragment passes on. Back presses do nothing because onBackPressed is empty.
 */
package com.pos.mpos.prioscanner.activity;

import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.preassigned.PreAssignedVoucherFragment;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

public class PreAssignedVoucherActivity extends PrioScannerSuperActivity {
    Bundle bundle;
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_scanner_confirmed);
        getIntentData();
        setFragment(new PreAssignedVoucherFragment(), bundle, true);

    }

    private void getIntentData() {
        bundle = new Bundle();
        // If the extra is missing, the modal is null and a null value is still stored under the
        // key.
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);

    }

    /**
     * Empty on purpose in effect: super is not called, so the back key neither pops fragments nor
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {

    }

}
