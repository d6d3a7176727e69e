/*
 * Scan screen for adding passes to a new pass. Each scanned code is reported to the inherited
 * AddPassListener, and the screen moves on by replacing itself in the main container. The last
 * scan, or finishing early, reports one final code and tells the listener that adding is complete.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;

public class AddToNewPassScanFragment extends PrioPassScanFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; the resetScanPasses flag clears earlier scans when this
        // screen opens.
        if (getArguments().getBoolean("resetScanPasses", false)) {
            addPassListener.clearScannedPasses();
        }
    }

    @Override
    public void nextScan() {
        currentCount++;
        showNextButton = false;

        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AddToNewPassScanFragment fragment = new AddToNewPassScanFragment();
        fragment.setArguments(getArguments());
        transaction.replace(R.id.mainContainer, fragment, "ScanningPass");
        transaction.addToBackStack(null);
        transaction.commit();
        addPassListener.onNewPrioPassAdded(priopassCodes.get(priopassCodes.size() - 1));
    }

    @Override
    public void completeScan(boolean isClickFinish) {
        // Finishing before every pass is scanned reports an empty code, which the confirmation
        // dialog later flags with 404. Example: 3 expected, 2 scanned, so "" is added.
        if (priopassCodes.size() < scanTotalCount) {
            // add an empty code for the unscanned pass
            addPassListener.onNewPrioPassAdded("");
        } else {
            // Add single pass
            addPassListener.onNewPrioPassAdded(priopassCodes.get(priopassCodes.size() - 1));
        }

        addPassListener.onCompleteAddingNewPasses((SuperActivity) getActivity());
        currentCount++;
        resetCurrentCount();
    }
}
