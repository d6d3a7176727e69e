/*
 * Sends a capacity reservation request and turns the reply into callbacks. reserveCapacityApi
 * stores the progress dialog and callback in fields, then posts the JSON body through
 * BaseAPI.callAPI with this object as both the success and the error listener. A reply with status
 * 1 reaches onResponse on the callback. Any other reply, a JSON read failure or a network error
 * calls onError, with a toast where noted. In every case the dialog is dismissed if it is still
 * showing.
 */
package com.pos.mpos.api.reservecapacity;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveCapacityApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {


    private Context context;
    private ProgressBarDialog progressBarDialog;
    private ReserveApiCallBack reserveApiCallBack;

    public static final long BLOCK = 1;
    public static final long RELEASE = 2;

    public ReserveCapacityApi(Context context) {
        this.context = context;
    }

    /**
     * The dialog and callback are kept in fields, so a second call on the same instance before the
     * first reply arrives routes both replies to the second caller.
     */
    public void reserveCapacityApi(ProgressBarDialog progressBarDialog, JSONObject jsonObject, ReserveApiCallBack reserveApiCallBack) {
        VenueApp.is_fresh_request = false;
        this.progressBarDialog = progressBarDialog;
        this.reserveApiCallBack = reserveApiCallBack;

        callAPI(context, Endpoints.getReserveCapacityApi(), jsonObject, this, this, prepareHeaders());
    }

    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        return headers;

    }

    @Override
    public void onErrorResponse(VolleyError e) {
        Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        reserveApiCallBack.onError();
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Example: {"status":0,"message":"Full"} shows a Full toast and then calls onError;
            // errorMessage wins when both message keys are present.
            if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                reserveApiCallBack.onResponse(jsonObject);
            } else {
                if (jsonObject.has("errorMessage")) {
                    Toast.makeText(context, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                } else if (jsonObject.has("message")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                reserveApiCallBack.onError();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            reserveApiCallBack.onError();
        }
        // This runs after both branches and after a caught JSONException, so the dialog closes
        // whatever the outcome.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }
}
