/*
 * Reports a request's outcome: a JSON response on success or failure, or a VolleyError.
 */
package com.pos.mpos.shop.payment.priopass.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface CheckPrioPassCallBack {
    void onSuccess(JSONObject response);


    void onFailure(JSONObject response);


    void onVolleyError(VolleyError error);
}
