/*
 * Confirms a group check-in and reports the outcome through an ApiPrioConfirmedPass.
 * requestPrioScannerConfirmedPass stores the listener in a field and posts the caller's JSON
 * unchanged, with this object as both callbacks. A later call therefore sends any still-pending
 * reply to the newer listener. On success the reply body is not read, and OnGroupCheckinConfirm
 * gets an empty string. Authorization errors and other statuses go to their own callbacks with the
 * server's message.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerGroupCheckInConfirmPassApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {


    private final String TAG = "VolleyHandler";
    private Context context;
    private ApiPrioConfirmedPass prioConfirmedPass;

    public PrioScannerGroupCheckInConfirmPassApi(Context context) {
        this.context = context;
    }

    public void requestPrioScannerConfirmedPass(JSONObject jsonObject, ApiPrioConfirmedPass prioConfirmedPass) {
        this.prioConfirmedPass = prioConfirmedPass;
        callAPI(context, Endpoints.getPRIOSCANNER_CONFIRMED_GROUP_CHECk_IN(), jsonObject, this, this, prepareHeaders());

    }

    /**
     * Returns an empty map, so this class adds no headers of its own.
     */
    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> requestHeaders = new HashMap<>();

        return requestHeaders;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {


        // Network and HTTP errors are passed to the listener unchanged.
        prioConfirmedPass.onVolleyError(volleyError);
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            // A reply without a status key becomes onFailureConfirmPass with an empty message.
            if (response != null && response.has("status")) {

                int status = response.getInt("status"); // api status


                if (status == LoginPrioDataModal.TAG_SUCCESS) {


                    // Only the status matters on success; none of the reply's fields are passed
                    // on.
                    prioConfirmedPass.OnGroupCheckinConfirm("");
                } else if (status == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {


                    // errorMessage takes precedence over message; if the reply has neither key, no
                    // callback runs.
                    if (response.has("errorMessage")) {
                        prioConfirmedPass.onAuthorizationError(response.getString("errorMessage"));
                    } else if (response.has("message")) {
                        prioConfirmedPass.onAuthorizationError(response.getString("message"));
                    }

                } else {

                    // Any status other than success or authorization error is reported through
                    // onFailureConfirmPass, using the same key order.
                    if (response.has("errorMessage")) {
                        prioConfirmedPass.onFailureConfirmPass(response.getString("errorMessage"));
                    } else if (response.has("message")) {
                        prioConfirmedPass.onFailureConfirmPass(response.getString("message"));
                    }


                }
            } else {

                prioConfirmedPass.onFailureConfirmPass("");
            }

        } catch (Exception e) {

        }


    }


}
