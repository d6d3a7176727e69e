/*
 * Sends the scanner's two pass-confirmation requests, a regular confirm and the activation of a
 * prepaid bleep pass, and routes each JSON reply to an ApiPrioConfirmedPass. Before posting, both
 * methods write the selected POS point's id, name and shift id into the caller's JSON object. That
 * POS point is read from Prefs under the pref_screen_pos_settings_Selected key. The listeners are
 * anonymous objects created for each request, so overlapping calls each keep their own callback.
 * The request queue is kept in a field so that cancelVolleyRequest can act on it once either
 * request method has run.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PrioScannerConfirmPassApi extends BaseAPI {


    private final String TAG = "VolleyHandler";
    RequestQueue requestQueue;
    private Context context;

    public PrioScannerConfirmPassApi(Context context) {
        this.context = context;

    }

    /**
     * Confirms a scanned pass, and the reply status picks the callback. TAG_SUCCESS calls
     * onConfirmedPass with the whole reply mapped to ScannerModalWithoutTicketsListingModal.
     * TAG_AUTHORIZATION_ERROR calls onAuthorizationError, and any other status calls
     * onFailureConfirmPass.
     */
    public void requestPrioScannerConfirmedPass(JSONObject jsonObject, final ApiPrioConfirmedPass prioConfirmedPass) {
        // The app's request queue is kept in the field for cancelVolleyRequest.
        requestQueue = getRequestQueue(context);
        // Empties the queue's response cache before posting, so no cached response from earlier
        // requests remains; the prepaid variant below skips this step.
        requestQueue.getCache().clear();
        try {
            // The stored POS point defaults to null; in that case the request goes out without
            // pos_point_id, pos_point_name and shift_id.
            SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                // put changes the caller's JSONObject itself, so these keys are still on it after
                // the call returns.
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }

            // Empty header map, so this class adds no headers of its own.
            HashMap<String, String> headerParam = new HashMap<>();
            callAPI(context, Endpoints.getPrioscannerConfirmedPass(), jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // A reply without a status key is treated as a failure with an empty
                        // message.
                        if (response != null && response.has("status")) {

                            int status = response.getInt("status"); // api status


                            if (status == LoginPrioDataModal.TAG_SUCCESS) {


                                prioConfirmedPass.onConfirmedPass(new Gson().fromJson(response.toString(), ScannerModalWithoutTicketsListingModal.class));
                            } else if (status == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {

                                // errorMessage takes precedence over message; if the reply has
                                // neither key, no callback runs.
                                if (response.has("errorMessage")){
                                prioConfirmedPass.onAuthorizationError(response.getString("errorMessage"));
                                }else if (response.has("message")){
                                    prioConfirmedPass.onAuthorizationError(response.getString("message"));
                                }
                            } else {

                                if (response.has("errorMessage")){
                                    prioConfirmedPass.onFailureConfirmPass(response.getString("errorMessage"));
                                }else if (response.has("message")){
                                    prioConfirmedPass.onFailureConfirmPass(response.getString("message"));
                                }

                            }
                        } else {

                            prioConfirmedPass.onFailureConfirmPass("");
                        }
                    } catch (JSONException | JsonParseException e) {
                        // JSON errors and Gson mapping failures become onFailureConfirmPass with
                        // an empty message. Any other exception from handling, including one
                        // thrown by a listener callback, falls to the next clause and produces no
                        // callback.
                        prioConfirmedPass.onFailureConfirmPass("");
                    } catch (Exception e) {

                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    // Network and HTTP errors are passed to the listener unchanged.
                    prioConfirmedPass.onVolleyError(error);
                }
            }, headerParam);

        } catch (Throwable t) {
            // An exception while building or sending the request, such as one from put or from the
            // POS point getters, ends here. The stack trace is printed, and the listener is never
            // called.
            t.printStackTrace();
        }

    }

    /**
     * Activates a prepaid bleep pass at its own endpoint. Body enrichment, status handling and
     * callbacks match requestPrioScannerConfirmedPass, except that the queue cache is not cleared
     * and both the request body and the reply are written to the error log.
     */
    public void requestPrioScannerPrepaidConfirmedPass(JSONObject jsonObject, final ApiPrioConfirmedPass prioConfirmedPass) {
        requestQueue = getRequestQueue(context);

        try {
            SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            }
            // Logs the final body, including the POS point keys just added.
            Log.e("activate_bleep_pass1-> ",jsonObject.toString());
            HashMap<String, String> headerParam = new HashMap<>();
            callAPI(context, Endpoints.getPrioscannerPrepaidActivatePrepaidBleepPass(), jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    Log.e("activate_bleep_pass2-> ",response.toString());
                    try {
                        if (response != null && response.has("status")) {

                            int status = response.getInt("status"); // api status


                            if (status == LoginPrioDataModal.TAG_SUCCESS) {


                                prioConfirmedPass.onConfirmedPass(new Gson().fromJson(response.toString(), ScannerModalWithoutTicketsListingModal.class));
                            } else if (status == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {

                                if (response.has("errorMessage")){
                                    prioConfirmedPass.onAuthorizationError(response.getString("errorMessage"));
                                }else if (response.has("message")){
                                    prioConfirmedPass.onAuthorizationError(response.getString("message"));
                                }
                            } else {

                                if (response.has("errorMessage")){
                                    prioConfirmedPass.onFailureConfirmPass(response.getString("errorMessage"));
                                }else if (response.has("message")){
                                    prioConfirmedPass.onFailureConfirmPass(response.getString("message"));
                                }

                            }
                        } else {

                            prioConfirmedPass.onFailureConfirmPass("");
                        }
                    } catch (JSONException | JsonParseException e) {
                        // Same mapping as the regular confirm: JSON or Gson errors become an
                        // empty-message failure, and other exceptions produce no callback.
                        e.printStackTrace();
                        prioConfirmedPass.onFailureConfirmPass("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    prioConfirmedPass.onVolleyError(error);
                }
            }, headerParam);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Cancels the requests this object started on the app's request queue (callAPI tags them
     * with it), so their callbacks don't fire; nothing happens if no request was started.
     */
    public void cancelVolleyRequest() {

        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

}
