/*
 * Adds scanned passes to an existing pass by reporting each newly scanned code to addPassListener.
 * nextScan advances the count and replaces the container with a fresh instance that has the same
 * arguments, on the back stack. completeScan reports the last code and finishes only when the
 * payment method is EXISTING_PASS.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.app.FragmentTransaction;

import com.pos.mpos.R;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;

public class AddToExistingPassScanFragment extends PrioPassScanFragment{

    @Override
    public void nextScan() {
        currentCount++;
        showNextButton = false;
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        AddToExistingPassScanFragment frag = new AddToExistingPassScanFragment();
        frag.setArguments(getArguments());
        fragmentTransaction.replace(R.id.mainContainer, frag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Reads the last entry of priopassCodes, so an empty list throws
        // IndexOutOfBoundsException.
        addPassListener.onPrioPassAdded(priopassCodes.get(priopassCodes.size()-1));
    }

    @Override
    public void completeScan(boolean isSendEmail) {
        // For any other payment method nothing is reported and the count is left unchanged.
        if (OrderHandler.getPaymentMethod() == OrderHandler.EXISTING_PASS) {
            addPassListener.onPrioPassAdded(priopassCodes.get(priopassCodes.size()-1));
            addPassListener.onCompleteAddingPasses((SellTicketActivity) getActivity(), isSendEmail);
            currentCount++;
            resetCurrentCount();
        }
    }
}
