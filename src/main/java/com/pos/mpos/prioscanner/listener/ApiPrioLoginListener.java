/*
 * Login result callbacks: a LoginPrioDataModal on success, a failure string, or the VolleyError of
 * the request.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;

public interface ApiPrioLoginListener {
    void onSuccessFullLogin(LoginPrioDataModal loginPrioDataModal);
    void onLoginFailure(String result);
    void onVolleyError(VolleyError error);
}
