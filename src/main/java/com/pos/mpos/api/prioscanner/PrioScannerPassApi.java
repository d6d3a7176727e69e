/*
 * Sends a scanned pass to the scan endpoint and routes the reply to one of several
 * ApiScanPassListener callbacks, chosen by "status" and two listing flags. requestPrioScannerPass
 * stores the listener before calling callAPI, with this object as both the reply and the error
 * listener. Because the field is overwritten on each call, any reply that arrives later goes to
 * the listener from the most recent request. No progress dialog is involved here.
 * cancelVolleyRequest lets the caller drop pending requests.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerPassApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    private final String TAG = "VolleyHandler";
    private ApiScanPassListener apiScanPassListener;
    private Context context;

    public PrioScannerPassApi(Context context) {
        this.context = context;
    }

    public void cancelVolleyRequest() {
        // Volley's cancelAll with an object cancels only requests whose tag equals that object, so
        // this affects only requests in the queue that carry this instance as their tag.
        getRequestQueue(context).cancelAll(this);
    }

    public void requestPrioScannerPass(JSONObject jsonObject, ApiScanPassListener apiScanPassListener) {
        this.apiScanPassListener = apiScanPassListener;
        callAPI(context, Endpoints.getPrioscannerScanPass(), jsonObject, this, this, prepareHeaders());
    }

    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> map = new HashMap<>();
        return map;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        apiScanPassListener.onVolleyError(volleyError);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        try {
            if (jsonObject == null || !jsonObject.has("status")) {
                apiScanPassListener.onFailureScannPass("");
            } else if (jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                // "is_prioticket" is checked before "is_ticket_listing", so a reply with both set
                // is mapped to PrioTicketListingModel. Each flag counts only when it equals the
                // success code.
                if (jsonObject.has("is_prioticket") && jsonObject.getInt("is_prioticket") == LoginPrioDataModal.TAG_SUCCESS) {
                    apiScanPassListener.onSuccessScanPassWithPrioTicketListing(
                            new Gson().fromJson(jsonObject.toString(), PrioTicketListingModel.class));
                } else {
                    if (jsonObject.has("is_ticket_listing") && jsonObject.getInt("is_ticket_listing") == LoginPrioDataModal.TAG_SUCCESS) {
                        apiScanPassListener.onSuccessScanPassWithTicketListing(
                                new Gson().fromJson(jsonObject.toString(), PrioScannerTicketListModal.class));
                    } else {
                        // When neither flag matches, the whole reply is mapped to
                        // ScannerModalWithoutTicketsListingModal.
                        apiScanPassListener.onSuccessScanPassWithoutTicketListing(
                                new Gson().fromJson(jsonObject.toString(), ScannerModalWithoutTicketsListingModal.class));
                    }
                }
            } else if (jsonObject.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
                // An authorization-error status is reported with "errorMessage" in preference to
                // "message". With neither key present, no callback is made.
                if (jsonObject.has("errorMessage")) {
                    apiScanPassListener.onAuthorizationError(jsonObject.getString("errorMessage"));
                } else if (jsonObject.has("message")) {
                    apiScanPassListener.onAuthorizationError(jsonObject.getString("message"));
                }
            } else if (jsonObject.getInt("status") == 12) {
                if (jsonObject.has("errorMessage")) {
                    // Status 12 goes to onCustomMessage together with its text, and the status is
                    // read again from the reply to pass along.
                    apiScanPassListener.onCustomMessage(jsonObject.getString("errorMessage"), jsonObject.getInt("status"));
                } else if (jsonObject.has("message")) {
                    apiScanPassListener.onCustomMessage(jsonObject.getString("message"), jsonObject.getInt("status"));
                }
            } else if (jsonObject.has("errorMessage")) {
                // Any other status falls back to onFailureScannPass, again preferring
                // "errorMessage", and makes no callback when both keys are missing.
                apiScanPassListener.onFailureScannPass(jsonObject.getString("errorMessage"));
            } else if (jsonObject.has("message")) {
                apiScanPassListener.onFailureScannPass(jsonObject.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception from the try ends here, including one thrown by a listener callback.
            // The listener can therefore receive a failure with an empty message after a success
            // callback has already started.
            apiScanPassListener.onFailureScannPass("");
        }

    }
}
