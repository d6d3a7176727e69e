/*
 * Reports the late check-in dialog's allow or reject decision to its caller.
 */
package com.pos.mpos.prioscanner.fragments;

public interface PrioScannerLateCheckInDialogCallBack {
    void onPrioScannerLateCheckInAllowButton(int allowFrom);

    void onPrioScannerLateCheckInRejectButton();
}
