/*
 * Callbacks for loading upsell details: the ticket list modal on success, or a failure message, a
 * Volley error or an authorization error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;

public interface ApiUpsellTypesListener {

    void onSuccessUpsellDetails(PrioScannerTicketListModal modal);
    void onFailureUpsellDetails(String message);
    void onVolleyError(VolleyError error);
    void onAuthorizationError(String message);

}
