/*
 * Builds an alert that lists the message of each pending error code of the current print task, one
 * per line. Its positive button runs the print again for the print type passed to newInstance. Its
 * negative button goes to ForcePrintCancelClickListener. The print type travels in the fragment
 * arguments.
 */
package com.pos.mpos.printing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.utils.PrinterUtil;

/**
 * Shown when printer errors are pending: lists them and lets the cashier print anyway.
 */
public class ForcePrintDialogFragment extends DialogFragment {

    private static final String ARG_PRINT_TYPE = "printType";

    public static ForcePrintDialogFragment newInstance(int printType) {
        ForcePrintDialogFragment fragment = new ForcePrintDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PRINT_TYPE, printType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the ticket printer when the fragment has no arguments or the key is
        // missing.
        final int printType = getArguments() != null ? getArguments().getInt(ARG_PRINT_TYPE, Printer.PrinterType.TICKET) : Printer.PrinterType.TICKET;
        StringBuilder errors = new StringBuilder();
        // Error codes with a null message are skipped. trim drops the last newline, so a list with
        // no messages gives an empty dialog message.
        for (ErrorCodes errorCode : PrinterUtil.getPrintTask().getErrorCodes()) {
            if (errorCode.getMessage() != null) {
                errors.append(errorCode.getMessage()).append("\n");
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.print_dialog_force_title);
        builder.setMessage(errors.toString().trim());
        builder.setPositiveButton(R.string.print_dialog_force_print, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No listener is passed, so nothing here learns the outcome of the forced print.
                PrinterUtil.print(getActivity(), printType, null);
            }
        });
        builder.setNegativeButton(R.string.print_dialog_cancel, new ForcePrintCancelClickListener(this));
        return builder.create();
    }
}
