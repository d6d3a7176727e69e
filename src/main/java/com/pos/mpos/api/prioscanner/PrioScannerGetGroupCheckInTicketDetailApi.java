/*
 * Fetches ticket details with extra options for a group check-in and reports them through an
 * ApiPrioGetDetailsApi. requestPrioScannerTicketDetails stores the listener and posts the caller's
 * JSON unchanged, with this object as both callbacks. On success only the reply's data object, not
 * the whole reply, is mapped onto PrioGroupCheckInDetails. Any exception while handling the reply
 * is reported with the app's server_error string, not an empty message. No progress dialog is
 * involved.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioGetDetailsApi;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.groupcheckin.PrioGroupCheckInDetails;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerGetGroupCheckInTicketDetailApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {
    private final String TAG = "VolleyHandler";
    private Context context;
    private ApiPrioGetDetailsApi apiPrioGetDetailsApi;

    public PrioScannerGetGroupCheckInTicketDetailApi(Context context) {
        this.context = context;
    }

    public void requestPrioScannerTicketDetails(JSONObject jsonObject, ApiPrioGetDetailsApi apiPrioGetDetailsApi) {
        this.apiPrioGetDetailsApi = apiPrioGetDetailsApi;
        callAPI(context, Endpoints.getPrioscannerTicketDetailsWithExtraOptions(), jsonObject, this, this, prepareHeaders());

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

        // Network and HTTP errors go to onServerError unchanged.
        apiPrioGetDetailsApi.onServerError(volleyError);
    }

    @Override
    public void onResponse(JSONObject response) {

        try {

            // A reply without a status key becomes onErrorDetails with an empty message.
            if (response != null && response.has("status")) {

                int status = response.getInt("status"); // api status


                if (status == LoginPrioDataModal.TAG_SUCCESS) {


                    // If the data key is missing or is not an object, getJSONObject throws, and
                    // the catch below reports server_error.
                    apiPrioGetDetailsApi.onSuccessGetDetails(new Gson().fromJson(response.getJSONObject("data").toString(), PrioGroupCheckInDetails.class));
                } else if (status == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {


                    // errorMessage takes precedence over message; if the reply has neither key, no
                    // callback runs.
                    if (response.has("errorMessage")) {
                        apiPrioGetDetailsApi.onAuthorizationError(response.getString("errorMessage"));
                    } else if (response.has("message")) {
                        apiPrioGetDetailsApi.onAuthorizationError(response.getString("message"));
                    }

                } else {

                    // The same key order applies to other non-success statuses, which go to
                    // onErrorDetails.
                    if (response.has("errorMessage")) {
                        apiPrioGetDetailsApi.onErrorDetails(response.getString("errorMessage"));
                    } else if (response.has("message")) {
                        apiPrioGetDetailsApi.onErrorDetails(response.getString("message"));
                    }


                }
            } else {

                apiPrioGetDetailsApi.onErrorDetails("");
            }

        } catch (Exception e) {
            // Every exception lands here, including one thrown inside a listener callback. So if a
            // callback already ran and then threw, the listener is also called with
            // onErrorDetails.
            apiPrioGetDetailsApi.onErrorDetails(context.getString(R.string.server_error));
            e.printStackTrace();
        }


    }
}
