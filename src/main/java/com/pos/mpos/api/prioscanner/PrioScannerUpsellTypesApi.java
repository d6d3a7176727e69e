/*
 * Fetches upsell types for a scanned order and reports them through ApiUpsellTypesListener, in the
 * same shape as the order detail call. getUpsellDetails stores the dialog and listener in fields,
 * and callAPI routes the reply and any network error back to this object.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiUpsellTypesListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PrioScannerUpsellTypesApi extends BaseAPI implements Response.Listener<JSONObject>, Response.ErrorListener {

    private Context context;
    private ApiUpsellTypesListener apiUpsellTypesListener;
    private ProgressBarDialog progressBarDialog;

    public PrioScannerUpsellTypesApi(Context context) {
        this.context = context;
    }

    RequestQueue requestQueue;

    public void getUpsellDetails(JSONObject jsonObject, ProgressBarDialog progressBarDialog, ApiUpsellTypesListener apiUpsellTypesListener) {
        this.progressBarDialog = progressBarDialog;
        this.apiUpsellTypesListener = apiUpsellTypesListener;
        // prepareHeaders returns an empty map, so this class adds no headers of its own.
        callAPI(context, Endpoints.getPrioUpsellTypes(), jsonObject, this, this, prepareHeaders());
    }

    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject == null || !jsonObject.has("status")) {
                // A null reply throws here and the last catch hides it, so no failure callback is
                // made.
                if (jsonObject.has("errorMessage")) {
                    apiUpsellTypesListener.onFailureUpsellDetails(jsonObject.getString("errorMessage"));
                } else if (jsonObject.has("message")) {
                    apiUpsellTypesListener.onFailureUpsellDetails(jsonObject.getString("message"));
                } else {
                    apiUpsellTypesListener.onFailureUpsellDetails("");
                }
            } else if (jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                // The whole reply is mapped into PrioScannerTicketListModal, the same model the
                // order detail call uses.
                apiUpsellTypesListener.onSuccessUpsellDetails(new Gson().
                        fromJson(jsonObject.toString(), PrioScannerTicketListModal.class));
            } else {
                // Any non-success status should carry "message"; without it getString throws and the
                // catch reports a failure with an empty message.
                apiUpsellTypesListener.onFailureUpsellDetails(jsonObject.getString("message"));
            }
        } catch (JSONException | JsonParseException e) {
            // Bad JSON fields, or a reply Gson cannot map, end here, so the caller still receives
            // a failure with an empty message.
            apiUpsellTypesListener.onFailureUpsellDetails("");
        } catch (Exception e) {

        }
        // Other exceptions, such as one thrown by the listener, are dropped. The dialog is closed
        // after both catches, and only after the listener has been called.
        progressBarDialog.dismissDialog();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Network errors close the dialog before the listener runs, the reverse of onResponse.
        progressBarDialog.dismissDialog();
        apiUpsellTypesListener.onVolleyError(volleyError);
    }
}
