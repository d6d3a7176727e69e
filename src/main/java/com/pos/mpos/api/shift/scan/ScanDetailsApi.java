/*
 * Fetches the shift scan report and routes the reply to a shift-details callback. getScanDetails
 * saves the callback in a field and posts the caller's JSON unchanged to the scan report endpoint,
 * with this object as both listeners. onResponse picks the callback by status. TAG_SUCCESS decodes
 * the whole reply with Gson into EndShiftScanReportModal, and TAG_NO_MORE_DATA hands back the raw
 * JSON. Other replies pass errorMessage, or else message, to onServerError.
 */
package com.pos.mpos.api.shift.scan;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.pospoints.endbalance.listeners.ShiftDetailsCallBack;
import com.pos.mpos.settings.pospoints.modal.EndShiftScanReportModal;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanDetailsApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    private ShiftDetailsCallBack shiftDetailsCallBack;
    private Context context;

    public ScanDetailsApi(Context context) {
        this.context = context;
    }

    /**
     * The callback field is overwritten on every call, so only the latest caller receives replies.
     */
    public void getScanDetails(JSONObject jsonObject, ShiftDetailsCallBack shiftDetailsCallBack) {
        this.shiftDetailsCallBack = shiftDetailsCallBack;

        callAPI(context, Endpoints.getScanReport(), jsonObject, this, this, prepareHeaders());
    }

    /**
     * Builds an empty header map; nothing is added before it is passed to callAPI.
     */
    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        return headers;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        shiftDetailsCallBack.onServerError(e.getMessage());
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                shiftDetailsCallBack.onSuccessScanDetails(new Gson().fromJson(jsonObject.toString(), EndShiftScanReportModal.class));
            } else if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == LoginPrioDataModal.TAG_NO_MORE_DATA) {
                shiftDetailsCallBack.onEmptyData(jsonObject);
            } else if (jsonObject != null && jsonObject.has("status")) {
                if (jsonObject.has("errorMessage")) {
                    shiftDetailsCallBack.onServerError(jsonObject.optString("errorMessage"));
                } else if (jsonObject.has("message")) {
                    shiftDetailsCallBack.onServerError(jsonObject.optString("message"));
                }
            } else {
                if (jsonObject.has("errorMessage")) {
                    shiftDetailsCallBack.onServerError(jsonObject.optString("errorMessage"));
                } else if (jsonObject.has("message")) {
                    shiftDetailsCallBack.onServerError(jsonObject.optString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
