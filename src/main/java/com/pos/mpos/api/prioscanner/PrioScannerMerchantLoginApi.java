/*
 * Sends a merchant login request to the scanner login endpoint and turns the JSON reply into a
 * callback on ApiPrioLoginListener. requestPrioScannerLogin stores the listener and progress
 * dialog in fields before handing the request to callAPI. This object is both the reply and the
 * error listener, so those fields must be set before either callback runs. Both reply paths end by
 * dismissing the stored dialog.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioLoginListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerMerchantLoginApi extends BaseAPI implements Response.Listener<JSONObject>,
        Response.ErrorListener {

    private static final String TAG = "PrioScannerMerchantLoginApi";

    private Context context;
    private ApiPrioLoginListener apiPrioLoginListener;
    private ProgressBarDialog progressBarDialog;

    public PrioScannerMerchantLoginApi(Context context) {
        this.context = context;
    }

    public void requestPrioScannerLogin(JSONObject jsonObject, ProgressBarDialog progressBarDialog, ApiPrioLoginListener apiPrioLoginListener) {
        this.apiPrioLoginListener = apiPrioLoginListener;
        this.progressBarDialog = progressBarDialog;
        // prepareHeaders returns an empty map, so this class supplies no headers of its own.
        callAPI(context, Endpoints.getPrioscannerMerchantLogin(), jsonObject, this, this, prepareHeaders());
    }

    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // A missing reply, or one without "status", is reported as a failure with an empty
            // message.
            if (jsonObject == null || !jsonObject.has("status")) {
                FirebaseCrashlytics.getInstance().log("6" + TAG + "FAILURE!");
                apiPrioLoginListener.onLoginFailure("");
            } else if (jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                // Only the nested "data" object is mapped into LoginPrioDataModal. A success reply
                // without "data" throws a JSONException, which the catch only records, so the
                // listener gets no callback.
                apiPrioLoginListener.onSuccessFullLogin(new Gson().fromJson(jsonObject.getJSONObject("data").toString(), LoginPrioDataModal.class));
            } else if (jsonObject.has("errorMessage")) {
                apiPrioLoginListener.onLoginFailure(jsonObject.getString("errorMessage"));
                FirebaseCrashlytics.getInstance().log("6" + TAG + jsonObject.getString("errorMessage"));
            } else if (jsonObject.has("message")) {
                apiPrioLoginListener.onLoginFailure(jsonObject.getString("message"));
                FirebaseCrashlytics.getInstance().log("6" + TAG + jsonObject.getString("message"));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Placed after the try/catch, so the dialog closes even when parsing threw, and only after
        // the listener has been called. onErrorResponse dismisses first instead.
        progressBarDialog.dismissDialog();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressBarDialog.dismissDialog();
        apiPrioLoginListener.onVolleyError(volleyError);
    }
}
