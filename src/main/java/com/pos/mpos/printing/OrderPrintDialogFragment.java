/*
 * Shows the order id in the title and offers two items, tickets and receipt, and maps the tapped
 * position to a printer type. print starts the print animation when the host is
 * OrderCompletedActivity and hands PrinterUtil.print a listener. When the print ends, the listener
 * stops the animation with the outcome and, on success, removes the print option, unless the
 * activity is finishing. The order id is kept in the fragment arguments.
 */
package com.pos.mpos.printing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.utils.PrinterUtil;

/**
 * Asks what to print for a completed order, its tickets or its receipt, and prints it on the
 * printer chosen for that print type. On the order-completed screen the print animation follows
 * the run, and a successful print unlocks the screen.
 */
public class OrderPrintDialogFragment extends DialogFragment {

    private static final String ARG_ORDER_ID = "orderId";

    public static OrderPrintDialogFragment newInstance(String orderId) {
        OrderPrintDialogFragment fragment = new OrderPrintDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the title shows an empty order id.
        String orderId = getArguments() != null ? getArguments().getString(ARG_ORDER_ID, "") : "";
        String[] choices = {getString(R.string.print_dialog_tickets), getString(R.string.print_dialog_receipt)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(String.format(getString(R.string.print_dialog_order_title), orderId));
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 is the tickets item and any other position is the receipt, matching
                // the order of choices.
                print(getActivity(), which == 0 ? Printer.PrinterType.TICKET : Printer.PrinterType.RECEIPT);
            }
        });
        builder.setNegativeButton(R.string.print_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    /**
     * Being static, print works only with the activity it is given and the listener captures that
     * activity, not the fragment.
     */
    private static void print(Activity activity, int printType) {
        // getActivity returns null once the fragment is detached, and then nothing prints.
        if (activity == null) {
            return;
        }
        // Any other host still prints, but it gets no animation and no print-option change.
        final OrderCompletedActivity orderCompletedActivity = activity instanceof OrderCompletedActivity ? (OrderCompletedActivity) activity : null;
        if (orderCompletedActivity != null) {
            orderCompletedActivity.startPrintAnimation();
        }
        PrinterUtil.print(activity, printType, new PrinterUtil.PrintListener() {
            @Override
            public void onPrintFinished(boolean printed) {
                // If the screen is already finishing when the print ends, it is left untouched.
                if (orderCompletedActivity != null && !orderCompletedActivity.isFinishing()) {
                    orderCompletedActivity.finishPrintAnimation(printed);
                    if (printed) {
                        // Only a successful print removes the option; after a failure the option
                        // stays on screen.
                        orderCompletedActivity.removePrintOption(false);
                    }
                }
            }
        });
    }
}
