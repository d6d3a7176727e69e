/*
 * Requests the details of a scanned order and reports the outcome through ApiOrderDetailsListener.
 * getOrderDetails keeps the progress dialog and listener in fields and hands the request to
 * callAPI, with this object as both the reply and the error listener. The later callbacks
 * therefore depend on those fields having been set by that call.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiOrderDetailsListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerOrderDetailApi extends BaseAPI implements Response.Listener<JSONObject>, Response.ErrorListener {

    private Context context;
    private ApiOrderDetailsListener apiOrderDetailsListener;
    private ProgressBarDialog progressBarDialog;

    public PrioScannerOrderDetailApi(Context context) {
        this.context = context;
    }

    RequestQueue requestQueue;

    public void getOrderDetails(JSONObject jsonObject, ProgressBarDialog progressBarDialog, ApiOrderDetailsListener apiOrderDetailsListener) {
        this.progressBarDialog = progressBarDialog;
        this.apiOrderDetailsListener = apiOrderDetailsListener;
        callAPI(context, Endpoints.getPrioOrderDetails(), jsonObject, this, this, prepareHeaders());
    }

    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // A reply without "status" is still searched for "errorMessage", then "message", and
            // otherwise reports an empty message.
            if (jsonObject == null || !jsonObject.has("status")) {
                if (jsonObject.has("errorMessage")) {
                    apiOrderDetailsListener.onFailureOrderDetails(jsonObject.getString("errorMessage"));
                } else if (jsonObject.has("message")) {
                    apiOrderDetailsListener.onFailureOrderDetails(jsonObject.getString("message"));
                } else {
                    apiOrderDetailsListener.onFailureOrderDetails("");
                }
            } else if (jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                // Unlike the login call, the whole reply, not a nested "data" object, is mapped
                // into PrioScannerTicketListModal.
                apiOrderDetailsListener.onSuccessOrderDetails(new Gson().
                        fromJson(jsonObject.toString(), PrioScannerTicketListModal.class));
            } else {
                // A non-success status is reported through "message". If that key is absent,
                // getString throws and the empty catch swallows it. No failure callback is made,
                // but the dialog is still closed.
                apiOrderDetailsListener.onFailureOrderDetails(jsonObject.getString("message"));
            }
        } catch (Exception e) {

        }
        // Runs after the catch, so the dialog closes on every reply path that returns normally.
        // Network errors close it before the listener is told, the reverse of this order.
        progressBarDialog.dismissDialog();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressBarDialog.dismissDialog();
        apiOrderDetailsListener.onVolleyError(volleyError);
    }
}
