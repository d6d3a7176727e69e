/*
 * Runs the scan loop for activating passes. Each nextScan call pushes a fresh instance of this
 * fragment with the codes gathered so far. completeScan ends the loop by writing those codes into
 * the passes of PrioPassManager's selected entry and switching to ActivatePrioPassFragment. The
 * scan count, the next-button flag and the code list come from PrioPassScanFragment. The pass list
 * is changed in place on the object PrioPassManager returns.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class ActivatePrioPassScanFragment extends PrioPassScanFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void nextScan() {
        currentCount = currentCount + 1;
        showNextButton = false;
        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        ActivatePrioPassScanFragment fragmentScan = new ActivatePrioPassScanFragment();
        // Reuses this fragment's own arguments Bundle, so the fragment must have been created with
        // arguments or the put below fails on null. The next instance gets the earlier settings
        // plus the updated code list.
        Bundle bundle = getArguments();
        bundle.putStringArrayList("passCodes", priopassCodes);
        fragmentScan.setArguments(bundle);

        transaction.replace(R.id.mainContainer, fragmentScan, "activateScanPass");
        // Each scan gets its own back-stack entry, so Back returns to the previous scan screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void completeScan(boolean shouldAdd) {
        FragmentManager fragmgr = getActivity().getFragmentManager();
        FragmentTransaction transaction = fragmgr.beginTransaction();
        resetCurrentCount();
        ActivatePrioPassFragment fragment = new ActivatePrioPassFragment();
        if (PrioPassManager.getSelectedPrioPass() != null) {
            if (PrioPassManager.getSelectedPrioPass().getPrioPasses() != null && PrioPassManager.getSelectedPrioPass().getPrioPasses().size() > 0 && priopassCodes != null && priopassCodes.size() > 0) {
                // Unless the selection is for error passes, every pass is first cleared to an
                // empty code and status 500, so the scanned list fully replaces the old codes.
                if (!PrioPassManager.getSelectedPrioPass().forErrorPasses) {
                    for (int j = 0; j < PrioPassManager.getSelectedPrioPass().getPrioPasses().size(); j++) {
                        PrioPassManager.getSelectedPrioPass().getPrioPasses().get(j).setCode("");
                        PrioPassManager.getSelectedPrioPass().getPrioPasses().get(j).setStatusCode(500);
                    }
                }
                // Example: three cleared passes and the codes [A, B]. A lands on pass 0 because
                // its code is empty. B skips pass 0, which now has code A and status 500, and
                // lands on pass 1. Pass 2 stays empty. With four codes and three passes, the
                // fourth code matches no pass and is dropped.
                for (int i = 0; i < priopassCodes.size(); i++) {
                    // Put the scanned code on the first pass that has no code yet or a status other than 500
                    for (int j = 0; j < PrioPassManager.getSelectedPrioPass().getPrioPasses().size(); j++) {
                        if (PrioPassManager.getSelectedPrioPass().getPrioPasses().get(j).getStatusCode() != 500 || PrioPassManager.getSelectedPrioPass().getPrioPasses().get(j).getCode().isEmpty()) {
                            PrioPassManager.getSelectedPrioPass().getPrioPasses().get(j).setCode(priopassCodes.get(i));
                            PrioPassManager.getSelectedPrioPass().getPrioPasses().get(j).setStatusCode(500);
                            break;
                        }
                    }
                }
            }
        }
        transaction.replace(R.id.mainContainer, fragment, getString(R.string.tag_activatepriopassfragment));
        // Pops every entry but the first, dropping the scan screens pushed by nextScan; with zero
        // or one entry nothing is popped. The pops are queued before the replace below is
        // committed.
        for (int i = 1; i < fragmgr.getBackStackEntryCount(); i++) {
            fragmgr.popBackStack();
        }
        // This replace is not added to the back stack, so Back from ActivatePrioPassFragment goes
        // to whatever entry remains.
        transaction.commit();
    }

}
