/*
 * A dialog button listener that cancels the dialog when clicked. If the supplier receipt print
 * dialog's static printerCallBack is set, it reports the cancellation there, and it then sets
 * PrioScanner.RE_INITCAMERA.
 */
package com.pos.mpos.printing;

import android.content.DialogInterface;

import com.pos.mpos.prioscanner.scanner.PrioScanner;

class SupplierReceiptPrintCancelClickListener implements DialogInterface.OnClickListener {
    final SupplierReceiptPrintDialogFragment fragment;

    SupplierReceiptPrintCancelClickListener(SupplierReceiptPrintDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        if (SupplierReceiptPrintDialogFragment.printerCallBack != null)
            SupplierReceiptPrintDialogFragment.printerCallBack.onCancel();
        PrioScanner.RE_INITCAMERA = true;
    }
}
