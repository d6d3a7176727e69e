/*
 * CustomDialog subclass whose only addition is a static factory that creates an instance and
 * passes every argument unchanged to setupDialog.
 */
package com.pos.mpos.shop.payment;

import android.content.Context;
import android.view.View;

import com.pos.mpos.widgets.CustomDialog;

public class AdyenDialog extends CustomDialog {

    public static AdyenDialog newInstance(String title, String message, String positiveButtonText, String negativeButtonText, boolean isCancelable, CustomDialogListener customDialogListener, Context context, boolean isSimpleDialog, View condition) {
        AdyenDialog dialogFragment = new AdyenDialog();
        dialogFragment.setupDialog(title, message, positiveButtonText, negativeButtonText, isCancelable, customDialogListener, context, isSimpleDialog, condition);
        return dialogFragment;
    }
}
