/*
 * Pass-validation callbacks; validPass is overloaded, so a valid result arrives either as a string
 * or as a guest order model.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;

public interface ApiValidPassListener {

    void validPass(String result);

    void nonValidPAss(String result);

    void validPass(HostAppGuestOrderModel result);

    void onPrioServerError(String result);

    void onPrioVolleyError(VolleyError error);
}
