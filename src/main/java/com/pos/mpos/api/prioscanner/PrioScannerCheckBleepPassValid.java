/*
 * Checks whether a bleep pass is valid and turns the JSON reply into calls on an
 * ApiValidPassListener. checkValidPass stores the progress dialog and listener in fields, then
 * passes the request to callAPI with this object as both the success and the error listener, so
 * the callbacks read those fields later. Because each call overwrites the fields, a second
 * checkValidPass made before the first reply arrives sends both replies to the newest listener and
 * dialog. Every callback path closes the dialog if it is still showing.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.prioscanner.listener.ApiValidPassListener;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PrioScannerCheckBleepPassValid extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {


    private Context context;
    private ProgressBarDialog progressBarDialog;
    private ApiValidPassListener apiValidPassListener;


    public PrioScannerCheckBleepPassValid( Context context) {

        this.context=context;
    }

    public void checkValidPass(JSONObject jsonObject, ProgressBarDialog progressBarDialog, ApiValidPassListener apiValidPassListener) {
        this.progressBarDialog=progressBarDialog;
        this.apiValidPassListener=apiValidPassListener;
        callAPI(context, Endpoints.getBleepPassValid(), jsonObject, this, this, prepareHeaders());
    }


    /**
     * Returns an empty map, so this class adds no headers of its own to the request.
     */
    private HashMap<String, String> prepareHeaders() {
        HashMap<String, String> requestHeaders = new HashMap<>();

        return requestHeaders;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The dialog is closed before the listener hears of the network or HTTP error.
        if (progressBarDialog!=null &&  progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
        apiValidPassListener.onPrioVolleyError(volleyError);

    }

    @Override
    public void onResponse(JSONObject response) {


        try {

            // A reply without a status key is reported as a server error with an empty message.
            if (response!=null && response.has("status")) {

                int status = response.getInt("status"); // api status

                if (status == LoginPrioDataModal.TAG_SUCCESS) {
                    // On success the whole reply, not a nested data object, is mapped onto
                    // HostAppGuestOrderModel; the listener first gets validPass with an empty
                    // string and then validPass with the parsed model.
                    HostAppGuestOrderModel fromJson = new Gson().fromJson(response.toString(), HostAppGuestOrderModel.class);
                    apiValidPassListener.validPass("");
                    apiValidPassListener.validPass(fromJson);


                }else {
                     // errorMessage takes precedence over message; if the reply has neither key,
                     // no listener method runs, though the dialog is still dismissed below.
                     if(response.has("errorMessage")){
                       apiValidPassListener.nonValidPAss(response.getString("errorMessage"));
                     }else if(response.has("message")){
                       apiValidPassListener.nonValidPAss(response.getString("message"));
                     }
                }
            }else{ apiValidPassListener.onPrioServerError("");}
        } catch (JSONException | JsonParseException e) {
            // A non-integer status or a Gson mapping failure is reported as a server error with an
            // empty message.
            apiValidPassListener.onPrioServerError("");
        } catch (Exception e) {

        }
        // Reached after every path through the try, including the generic catch, so the dialog is
        // closed once a reply has been handled.
        if (progressBarDialog!=null &&  progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }
}
