/*
 * Redeems group tickets and reports the result through an ApiPrioConfirmedPass, the same listener
 * type that the group confirm call uses. The request method stores the listener and posts the
 * caller's JSON unchanged, with this object as both callbacks. A TAG_SUCCESS reply is mapped whole
 * onto ScannerModalWithoutTicketsListingModal and passed to onConfirmedPass.
 * TAG_AUTHORIZATION_ERROR goes to onAuthorizationError, and any other status goes to
 * onFailureConfirmPass. Any exception during handling ends without a callback, and no dialog is
 * managed here.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerGroupCheckInRedeemPassApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    private final String TAG = "VolleyHandler";
    private Context context;
    private ApiPrioConfirmedPass prioConfirmedPass;

    public PrioScannerGroupCheckInRedeemPassApi(Context context) {
        this.context = context;
    }

    /**
     * Shares its name with the group confirm method but posts to the redeem-group-tickets
     * endpoint.
     */
    public void requestPrioScannerConfirmedPass(JSONObject jsonObject, ApiPrioConfirmedPass prioConfirmedPass) {
        this.prioConfirmedPass = prioConfirmedPass;
        callAPI(context, Endpoints.getPrioscannerRedeemGroupTickets(), jsonObject, this, this, prepareHeaders());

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


                    // The whole reply, not a nested data object, is mapped to the model.
                    prioConfirmedPass.onConfirmedPass(new Gson().fromJson(response.toString(), ScannerModalWithoutTicketsListingModal.class));
                } else if (status == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {


                    // errorMessage takes precedence over message; if the reply has neither key, no
                    // callback runs.
                    if (response.has("errorMessage")) {
                        prioConfirmedPass.onAuthorizationError(response.getString("errorMessage"));
                    } else if (response.has("message")) {
                        prioConfirmedPass.onAuthorizationError(response.getString("message"));
                    }

                } else {

                    // Other statuses use the same key order but report through
                    // onFailureConfirmPass.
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
