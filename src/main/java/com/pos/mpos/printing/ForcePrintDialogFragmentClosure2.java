package com.pos.mpos.printing;

import android.content.DialogInterface;

class ForcePrintDialogFragmentClosure2 implements DialogInterface.OnClickListener {
    final ForcePrintDialogFragment fragment;

    ForcePrintDialogFragmentClosure2(ForcePrintDialogFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        // Only cancels the dialog; the stored fragment is not used.
        dialogInterface.cancel();
    }
}
