/*
 * Sends sign-in data to the sign-in endpoint with empty headers, registering this object as both
 * Volley listeners and relaying each callback unchanged to the listeners the caller supplied.
 */
package com.pos.mpos.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pos.mpos.common.Endpoints;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {


    private Context context;
    private Response.Listener<JSONObject> responseListener;
    private Response.ErrorListener errorListener;


    public LoginApi(Context context) {
        this.context = context;
    }

    /**
     * The listeners are held in fields, so a second call made before the first reply replaces them
     * and both replies reach the newer listeners.
     */
    public void requestLogin(JSONObject data, Context context,
                             Response.Listener<JSONObject> responseListener,
                             Response.ErrorListener errorListener) {
        this.context = context;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
        HashMap<String, String> headers = new HashMap<>();
        callAPI(context, Endpoints.getSignIn(), data, this, this, headers);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both callbacks require requestLogin to have run first; otherwise the stored listeners
        // are null.
        errorListener.onErrorResponse(error);
    }

    @Override
    public void onResponse(JSONObject response) {
        responseListener.onResponse(response);
    }
}
