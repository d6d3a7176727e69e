/*
 * Click handler for a dialog button that cancels the dialog it belongs to, whatever the clicked
 * id.
 */
package com.pos.mpos.printing;

import android.content.DialogInterface;

class ForcePrintCancelClickListener implements DialogInterface.OnClickListener {
    final ForcePrintDialogFragment fragment;

    ForcePrintCancelClickListener(ForcePrintDialogFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
    }
}
