/*
 * newInstance stores the callback in a static field before it creates the fragment. All instances
 * share that callback, and a later newInstance replaces it. The dialog cannot be dismissed without
 * a button. Print sends the supplier receipt job and maps the printed flag to onPrintSuccess or
 * onPrintError. Cancel is handled by SupplierReceiptPrintCancelClickListener.
 */
package com.pos.mpos.printing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.listener.PrinterCallBack;
import com.pos.mpos.utils.PrinterUtil;

/**
 * Offers to print the receipt of a scan (the supplier receipt) on the printer chosen for supplier
 * receipts. The outcome, or the cashier's cancel, goes to the static printerCallBack.
 */
public class SupplierReceiptPrintDialogFragment extends DialogFragment {

    /**
     * Public and static, so it holds the last callback given to newInstance and any code can
     * replace it.
     */
    public static PrinterCallBack printerCallBack;

    public static SupplierReceiptPrintDialogFragment newInstance(PrinterCallBack callBack) {
        printerCallBack = callBack;
        return new SupplierReceiptPrintDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and touches outside cannot close the dialog, so the cashier must press print or
        // cancel.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.print_dialog_supplier_receipt_title);
        builder.setMessage(R.string.print_dialog_supplier_receipt_message);
        builder.setPositiveButton(R.string.print_dialog_print, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                print(getActivity());
            }
        });
        builder.setNegativeButton(R.string.print_dialog_cancel, new SupplierReceiptPrintCancelClickListener(this));
        return builder.create();
    }

    private static void print(Activity activity) {
        // A detached fragment has no activity, and then no print runs and the callback hears
        // nothing.
        if (activity == null) {
            return;
        }
        PrinterUtil.print(activity, Printer.PrinterType.SUPPLIER_RECEIPT, new PrinterUtil.PrintListener() {
            @Override
            public void onPrintFinished(boolean printed) {
                // With no callback set, for example after newInstance(null), the outcome is
                // dropped.
                if (printerCallBack == null) {
                    return;
                }
                if (printed) {
                    printerCallBack.onPrintSuccess();
                } else {
                    printerCallBack.onPrintError();
                }
            }
        });
    }
}
