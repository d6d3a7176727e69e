/*
 * Single-method callback used to signal that a dialog was dismissed.
 */
package com.pos.mpos.hostapp.callbacks;

public interface OnDialogDismissCallBacks {

    void onDismissDialog();
}
