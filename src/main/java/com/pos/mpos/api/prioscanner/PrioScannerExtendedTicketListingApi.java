/*
 * Requests the extended ticket listing for a pass and delivers it through an ApiScanPassListener.
 * getExtendedList stores the dialog and listener, then posts the caller's JSON unchanged with this
 * object as both callbacks; unlike the linked-ticket call, it adds no POS point data. A
 * TAG_SUCCESS reply is mapped whole onto PrioScannerTicketListModal and passed to
 * onSuccessScanPassWithTicketListing, while other statuses go to onFailureScannPass. Both
 * callbacks dismiss the stored dialog without a null check.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiScanPassListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerExtendedTicketListingApi extends BaseAPI implements Response.Listener<JSONObject>, Response.ErrorListener {

    RequestQueue requestQueue;
    private ApiScanPassListener apiScanPassListener;
    private Context context;
    private ProgressBarDialog progressBarDialog;


    public PrioScannerExtendedTicketListingApi(Context context) {
        this.context = context;
    }

    public void getExtendedList(JSONObject jsonObject, ProgressBarDialog progressBarDialog, ApiScanPassListener apiScanPassListener) {
        this.progressBarDialog = progressBarDialog;
        this.apiScanPassListener = apiScanPassListener;


        callAPI(context, Endpoints.getExtendedTicketListing(), jsonObject, this, this, prepareHeaders());
    }

    /**
     * Returns an empty map, so this class adds no headers of its own.
     */
    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> requestHeaders = new HashMap<>();

        return requestHeaders;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            if (response != null && response.has("status")) {

                int status = response.getInt("status"); // api status


                if (status == LoginPrioDataModal.TAG_SUCCESS) {

                    apiScanPassListener.onSuccessScanPassWithTicketListing(new Gson().fromJson(response.toString(), PrioScannerTicketListModal.class));
                } else {


                    // errorMessage takes precedence over message; if the reply has neither key, no
                    // callback runs.
                    if (response.has("errorMessage")) {
                        apiScanPassListener.onFailureScannPass(response.getString("errorMessage"));
                    } else if (response.has("message")) {
                        apiScanPassListener.onFailureScannPass(response.getString("message"));
                    }
                }
            } else {

                // Even without a status key, the reply's own errorMessage or message is passed on
                // if present; otherwise the message falls back to an empty string.
                if (response.has("errorMessage")) {
                    apiScanPassListener.onFailureScannPass(response.getString("errorMessage"));
                } else if (response.has("message")) {
                    apiScanPassListener.onFailureScannPass(response.getString("message"));
                } else {
                    apiScanPassListener.onFailureScannPass("");
                }


            }
        } catch (Exception e) {

        }

        // Runs whether or not a callback ran, including after an exception was caught above.
        progressBarDialog.dismissDialog();


    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is closed before the listener is told of the network error.
        progressBarDialog.dismissDialog();

        apiScanPassListener.onVolleyError(error);
    }
}
