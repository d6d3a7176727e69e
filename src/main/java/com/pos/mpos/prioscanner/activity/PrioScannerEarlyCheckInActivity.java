/*
 * Shows the early check-in screen by copying the show object and pass number from the launching
 * Intent into a Bundle for a PrioScannerEarlyCheckInFragment, using the same layout as the
 * confirmed screen. Back always opens PrioScanner and finishes this activity.
 */
package com.pos.mpos.prioscanner.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerEarlyCheckInFragment;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.ThemeUtil;

public class PrioScannerEarlyCheckInActivity extends PrioScannerSuperActivity {
    Bundle bundle;
    String mPassNumber;
    ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_prio_scanner_confirmed);
        getIntentData();
        setFragment(new PrioScannerEarlyCheckInFragment(), bundle,true);
    }

    private void getIntentData() {

        bundle = new Bundle();
        // No hasExtra check is made here, so a missing show object or pass number is stored in the
        // bundle as null under its key.
        scannerModalWithoutTicketsListingModal = (ScannerModalWithoutTicketsListingModal)
                getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        bundle.putSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, scannerModalWithoutTicketsListingModal);

        mPassNumber = getIntent().getStringExtra(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER);
        bundle.putString(ScannerModalWithoutTicketsListingModal.TAG_PASS_NUMBER, mPassNumber);
    }


    /**
     * Back starts PrioScanner afresh and then closes this screen.
     */
    @Override
    public void onBackPressed() {
         startActivity(new Intent(this, PrioScanner.class));
        finish();
    }
}
