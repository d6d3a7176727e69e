/*
 * Callbacks for confirming a pre-assigned pass; it declares no success callback, only a failure
 * message, a Volley error or an authorization error.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;

public interface ApiPreAssignedConfirmPassListener {

    void onFailureConfirmPass(String message);
    void onVolleyError(VolleyError error);
    void onAuthorizationError(String message);
}
