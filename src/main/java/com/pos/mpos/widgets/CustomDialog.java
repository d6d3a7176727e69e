package com.pos.mpos.widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.pos.mpos.utils.ThemeUtil;

/**
 * The app's alert dialog: a title, a message (or items the caller puts on getBuilder()), a
 * negative and a positive button that report to the listener.
 */
public class CustomDialog extends DialogFragment {

    /**
     * Hears the dialog's buttons. A negative tap only closes the dialog unless the listener says
     * otherwise.
     */
    public interface CustomDialogListener {
        void onDialogPositiveClick(CustomDialog dialog);

        default void onDialogNegativeClick(CustomDialog dialog) {
            dialog.dismiss();
        }
    }

    private AlertDialog.Builder builder;
    private CustomDialogListener customDialogListener;
    private boolean isSimpleDialog;

    /**
     * @param negativeButtonText text of the negative button, none when null
     * @param positiveButtonText text of the positive button, none when null
     * @param isCancelable       whether back or a tap outside closes it
     * @param context            the screen it is shown on
     * @param isSimpleDialog     true: buttons in the distributor's theme colour; false: the
     *                           platform's (screens before the distributor is known)
     * @param condition          an extra view shown under the message, or null
     */
    public static CustomDialog newInstance(String title, String message, String negativeButtonText, String positiveButtonText, boolean isCancelable, CustomDialogListener customDialogListener, Context context, boolean isSimpleDialog, View condition) {
        CustomDialog dialogFragment = new CustomDialog();
        dialogFragment.setupDialog(title, message, negativeButtonText, positiveButtonText, isCancelable, customDialogListener, context, isSimpleDialog, condition);
        return dialogFragment;
    }

    protected void setupDialog(String title, String message, String negativeButtonText, String positiveButtonText, boolean isCancelable, CustomDialogListener customDialogListener, Context context, boolean isSimpleDialog, View condition) {
        this.customDialogListener = customDialogListener;
        this.isSimpleDialog = isSimpleDialog;
        setCancelable(isCancelable);
        builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (condition != null) {
            builder.setView(condition);
        }
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (CustomDialog.this.customDialogListener != null) {
                        CustomDialog.this.customDialogListener.onDialogNegativeClick(CustomDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (CustomDialog.this.customDialogListener != null) {
                        CustomDialog.this.customDialogListener.onDialogPositiveClick(CustomDialog.this);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * The builder of the dialog, for callers that add items or an adapter before it is shown.
     */
    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt by the system (a rotation) without setupDialog: there is nothing to show and no
        // listener to report to, so the dialog closes.
        if (builder == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancelable());
        if (isSimpleDialog) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    int color = ThemeUtil.getCustomTheme(dialog.getContext()).getColors().getColorPrimary();
                    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (positive != null) positive.setTextColor(color);
                    if (negative != null) negative.setTextColor(color);
                }
            });
        }
        return dialog;
    }
}
