/*
 * Callbacks for fetching group check-in details: the details object on success, or an error
 * message, a VolleyError passed as a server error, or an authorization message.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.groupcheckin.PrioGroupCheckInDetails;

public interface ApiPrioGetDetailsApi {

    void onSuccessGetDetails(PrioGroupCheckInDetails details);
    void onErrorDetails(String message);
    void onServerError(VolleyError error);
    void onAuthorizationError(String message);
}
