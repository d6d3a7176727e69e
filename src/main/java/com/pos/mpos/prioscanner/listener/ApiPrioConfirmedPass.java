/*
 * Reports the result of confirming a pass: the confirmed pass data on success, a failure message,
 * a Volley or authorization error, or a separate group check-in message.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

public interface ApiPrioConfirmedPass {

    void onConfirmedPass(ScannerModalWithoutTicketsListingModal confirmPassModal);
    void onFailureConfirmPass(String message);
    void onVolleyError(VolleyError error);
    void onAuthorizationError(String message);
    void OnGroupCheckinConfirm(String message);
}
