/*
 * Fetches the shift sales report and routes the reply to a shift-details callback. Both
 * getSalesDetails overloads add the shift id of the point of sale stored in Prefs, when one is
 * saved, to the request body before posting it to the sales report endpoint via BaseAPI.callAPI.
 * The first overload keeps its callback in a field, uses this object's listeners and decodes
 * success into EndShiftModal. The second overload, for the cssendshift callback type, uses
 * anonymous listeners bound to its parameter and decodes into EndShiftNewModal. Replies are sorted
 * by status into success, no-more-data and server-error callbacks.
 */
package com.pos.mpos.api.shift.sales;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;
import com.pos.mpos.settings.pospoints.endbalance.listeners.ShiftDetailsCallBack;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesDetailsApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Only the first overload sets this, and only this class's own listeners read it; the second
     * overload never touches it.
     */
    private ShiftDetailsCallBack shiftDetailsCallBack;
    private Context context;

    public SalesDetailsApi(Context context) {
        this.context = context;
    }

    public void getSalesDetails(JSONObject jsonObject, ShiftDetailsCallBack shiftDetailsCallBack) {
        this.shiftDetailsCallBack = shiftDetailsCallBack;

        // A missing preference yields null, so the request goes out without shift_id; otherwise
        // put replaces any shift_id the caller already set, which changes the caller's object.
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null) {
            try {
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callAPI(context, Endpoints.getSalesReport(), jsonObject, this, this, prepareHeaders());
    }

    /**
     * Uses no field, so several calls with different callbacks can be in flight without
     * overwriting each other.
     */
    public void getSalesDetails(JSONObject jsonObject, com.pos.mpos.settings.pospoints.cssendshift.listeners.ShiftDetailsCallBack shiftDetailsCallBack) {
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null) {
            try {
                jsonObject.put("shift_id", selectedPosPoint.getShiftId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        callAPI(context, Endpoints.getSalesReport(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A status equal to neither TAG_SUCCESS nor TAG_NO_MORE_DATA falls through to
                    // the message branches below.
                    if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                        shiftDetailsCallBack.onSuccessSalesDetails(new Gson().fromJson(jsonObject.toString(), EndShiftNewModal.class));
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
                    shiftDetailsCallBack.onServerError(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                shiftDetailsCallBack.onServerError(e.getMessage());
            }
        }, prepareHeaders());
    }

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
            // Example: a reply whose status equals TAG_SUCCESS is turned back into a string and
            // parsed by Gson into EndShiftModal, so its keys must match that model's fields.
            if (jsonObject != null && jsonObject.has("status") && jsonObject.getInt("status") == LoginPrioDataModal.TAG_SUCCESS) {
                shiftDetailsCallBack.onSuccessSalesDetails(new Gson().fromJson(jsonObject.toString(), EndShiftModal.class));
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
