/*
 * Confirms a pre-assigned pass. It adds point-of-sale and device time fields to the caller's
 * request body, posts it through callAPI and reports the reply to the ApiPrioConfirmedPass passed
 * in. Unlike the other scanner calls, it keeps no listener field: anonymous reply and error
 * listeners capture the argument, so overlapping requests each report to their own listener.
 */
package com.pos.mpos.api.prioscanner;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.LocaleUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PrioScannerPreAssignedConfirmPassApi extends BaseAPI {

    private Context context;

    public PrioScannerPreAssignedConfirmPassApi(Context context) {
        this.context = context;
    }

    RequestQueue requestQueue;
    private final String TAG = "VolleyHandler";

    public void requestPrioScannerConfirmedPass(JSONObject jsonObject, ApiPrioConfirmedPass prioConfirmedPass) {
        // Volley.newRequestQueue builds and starts a queue whose disk cache lives under the app's
        // cache directory. Clearing it empties that cache, and stop then halts the new queue's
        // dispatcher threads.
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.stop();

        try {
            // The selected pos point is read from Prefs with a null default. When none is saved,
            // the three pos fields are left out of the request.
            SelectedPosPoint posPointSetting = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if(posPointSetting != null) {
                // These puts change the caller's JSONObject in place and overwrite any keys of the
                // same name.
                jsonObject.put("pos_point_id", posPointSetting.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", posPointSetting.getPosPointSettings().getPos_point_name());
                jsonObject.put("shift_id", posPointSetting.getShiftId());
            }
            // The device time and time zone fields are added whether or not a pos point was found.
            jsonObject.put("device_time", LocaleUtil.getGMTCurrentMillis());
            jsonObject.put("formatted_device_time", LocaleUtil.getDeviceCurrentTime_yyyy_MM_dd_HH_mm_ss());
            jsonObject.put("time_zone", LocaleUtil.getTimeZoneId());

            HashMap<String, String> map = new HashMap<>();

            callAPI(context, Endpoints.getPrioscannerConfirmedPassPreAssigned(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (jsonObject == null || !jsonObject.has("status")) {
                            prioConfirmedPass.onFailureConfirmPass("");
                        } else if (jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                            prioConfirmedPass.onConfirmedPass(
                                    new Gson().fromJson(jsonObject.toString(), ScannerModalWithoutTicketsListingModal.class));
                        } else if (jsonObject.getInt("status") == LoginPrioDataModal.TAG_AUTHORIZATION_ERROR) {
                            if (jsonObject.has("errorMessage")) {
                                prioConfirmedPass.onAuthorizationError(jsonObject.getString("errorMessage"));
                            } else if (jsonObject.has("message")) {
                                prioConfirmedPass.onAuthorizationError(jsonObject.getString("message"));
                            }
                        } else if (jsonObject.has("errorMessage")) {
                            // Other statuses prefer "errorMessage" over "message". A reply with
                            // neither key, or an authorization error with neither, gets no
                            // callback, and the empty catch drops any exception raised in this
                            // listener.
                            prioConfirmedPass.onFailureConfirmPass(jsonObject.getString("errorMessage"));
                        } else if (jsonObject.has("message")) {
                            prioConfirmedPass.onFailureConfirmPass(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    prioConfirmedPass.onVolleyError(volleyError);
                }
            }, map);
        } catch (Throwable e) {
            // Anything thrown while building the body or calling callAPI is only printed here. If
            // it happens before callAPI, nothing is sent and the listener is not told.
            e.printStackTrace();
        }
    }
}
