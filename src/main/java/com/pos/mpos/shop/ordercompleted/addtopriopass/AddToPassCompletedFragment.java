/*
 * Lists the passes of the order held by OrderHandler and controls the button that leaves the
 * screen. onCreateView inflates the layout, sets up the views and the button state, starts the
 * activity's animation, registers with the print task for error callbacks and then fills the list.
 * The button is enabled when the print task reports success, or when it failed but the
 * distributor's print settings are not the RED flavour. Print error callbacks disable it and hide
 * the activity toolbar, and it comes back once no errors remain. A click goes to the scanner if
 * the static voucher-exception flag is set, and to the ticket-selling screen otherwise; in both
 * cases the current activity finishes.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.utils.PrinterUtil;

import java.util.ArrayList;

/**
 * Shows the passes added to the current order and lets the user continue once printing allows it.
 */

public class AddToPassCompletedFragment extends Fragment implements View.OnClickListener, PrinterUtil.PrintTask.ErrorListener {
    /**
     * Kept so initView and setPassItems can find child views after inflation.
     */
    private View rootView;
    private RecyclerView rvAddedToPassList;
    private TextView tvProductsAdded;
    private Bundle bundle;
    private Button startNextSale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.shop_payment_fragment_order_add_to_pass_completed, container, false);

        this.bundle = getArguments();

        // Must run before the error listener is registered and before setPassItems, because the
        // callbacks use startNextSale and setPassItems uses rvAddedToPassList, both of which it
        // looks up.
        initView();

        ((OrderCompletedActivity) getActivity()).runAddToPassCompletedAnim();

        // Registers for print errors so the next-sale button follows the printer state; errors
        // raised while this screen shows disable it again. Removed in onDestroyView.
        PrinterUtil.getPrintTask().addErrorListener(this);

        setPassItems();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so the print task stops calling into views
        // that no longer exist.
        PrinterUtil.getPrintTask().removeErrorListener(this);
    }

    private void initView() {

        startNextSale = (Button) rootView.findViewById(R.id.startNextSale);
        rvAddedToPassList = (RecyclerView) rootView.findViewById(R.id.rvAddedToPassList);
        tvProductsAdded = (TextView) rootView.findViewById(R.id.tvProductsAdded);

        startNextSale.setOnClickListener(this);

        // The text switches to the plural message only when the order has more than one pass; with
        // none or one pass, the layout's default text stays.
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getPrioPasses() != null)
                if (OrderHandler.getCurrentOrder().getPrioPasses().size() > 1)
                    tvProductsAdded.setText(R.string.add_to_pass_completed_message_plural);
        }

        // For example, a failed print on a RED-flavour setup leaves the button disabled until an
        // error callback re-enables it, while a failed print on any other setup enables it at
        // once.
        if (PrinterUtil.getPrintTask().printSuccessful()) {
            startNextSale.setEnabled(true);
        } else {
            if (UserManager.getUser().getDistributorData().getPrintSettings().isFlavourRED()) {
                startNextSale.setEnabled(false);
            } else {
                startNextSale.setEnabled(true);
            }
        }

        // The flag is static and shared with PrioScannerFragment; onClick reads the same flag, so
        // the relabelled button really does lead to the scanner.
        if (PrioScannerFragment.VoucherException.voucherException) {
            startNextSale.setText(getString(R.string.dashboard_scan_tickets_scan));

        }
    }

    /**
     * Lets outside code enable the button directly, bypassing the print checks made in initView.
     */
    public void setEnableStartNextSale() {
        startNextSale.setEnabled(true);
    }

    private void setPassItems() {
        if (OrderHandler.getCurrentOrder() != null) {
            if (OrderHandler.getCurrentOrder().getPrioPasses() != null) {
                // The adapter gets the order's own list, so its rows show exactly the passes
                // stored on the order.
                final ArrayList<PrioPass> prioPasses = OrderHandler.getCurrentOrder().getPrioPasses();

                AddToPassCompletedAdapter addToPassCompletedAdapter = new AddToPassCompletedAdapter(getActivity(), prioPasses);
                rvAddedToPassList.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Tells RecyclerView that changes to the items don't change its own size, which
                // lets it skip relayout of the parent.
                rvAddedToPassList.setHasFixedSize(true);
                rvAddedToPassList.setAdapter(addToPassCompletedAdapter);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.startNextSale) {
            // The flag is cleared before leaving, so the next screen and any later order don't see
            // the old exception.
            if (PrioScannerFragment.VoucherException.voucherException) {
                PrioScannerFragment.VoucherException.clearExceptionData();
                startActivity(new Intent(getActivity(), PrioScanner.class));
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), SellTicketActivity.class);
                // REORDER_TO_FRONT brings an existing SellTicketActivity in the task forward
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onErrorCodeAdded(ErrorCodes errorCode) {
        // Any new print error blocks moving on and hides the toolbar, whatever the earlier state
        // was.
        startNextSale.setEnabled(false);
        ((OrderCompletedActivity) getActivity()).setToolbarVisibility(View.GONE);
    }

    @Override
    public void onErrorCodeRemoved(Integer code) {
        // The button comes back only when the last error is removed; for example, with two errors
        // pending, removing one leaves it disabled.
        if (PrinterUtil.getPrintTask().getErrorCodes().isEmpty()) {
            startNextSale.setEnabled(true);
            ((OrderCompletedActivity) getActivity()).setToolbarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorCodesCleared() {
        // Clearing all errors re-enables the button without checking whether the print succeeded.
        startNextSale.setEnabled(true);
        ((OrderCompletedActivity) getActivity()).setToolbarVisibility(View.VISIBLE);
    }
}
