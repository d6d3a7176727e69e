/*
 * Callback contract for an order-details request: the ticket list modal on success, or a failure
 * message, a Volley error or an authorization error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;

public interface ApiOrderDetailsListener {

    void onSuccessOrderDetails(PrioScannerTicketListModal modal);
    void onFailureOrderDetails(String message);
    void onVolleyError(VolleyError error);
    void onAuthorizationError(String message);
}
