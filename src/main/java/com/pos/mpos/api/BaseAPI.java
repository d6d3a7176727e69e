package com.pos.mpos.api;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.LocaleUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the backend requests: a JSON body POSTed with the app's headers (build, device, the
 * signed-in cashier's token and id, the distributor's formats and time zone), 15 s timeout and no
 * automatic retry; the answer goes to the caller's listeners.
 */
public class BaseAPI {

    private static RequestQueue requestQueue;

    /**
     * The app's request queue, made on first use.
     */
    protected static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * POSTs the body to the url; extra headers are added to the app's own.
     */
    public void callAPI(Context context, String url, JSONObject body, Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener, Map<String, String> headers) {
        callAPI(context, url, body, listener, errorListener, headers, ApiHandler.DEFAULT_TIMEOUT_MS, true);
    }

    /**
     * As callAPI; without appHeaders only the given headers are sent (requests to other hosts).
     */
    protected void callAPI(final Context context, String url, JSONObject body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener, final Map<String, String> headers, int timeoutMs,
                           final boolean appHeaders) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> allHeaders = appHeaders ? getAppHeaders(context) : new HashMap<String, String>();
                if (headers != null) {
                    allHeaders.putAll(headers);
                }
                return allHeaders;
            }
        };
        request.setShouldCache(false);
        // tagged with the API object that sends it, so that object can cancel its own requests
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, ApiHandler.DEFAULT_MAX_RETRIES, ApiHandler.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    /**
     * The headers every backend request carries.
     */
    static HashMap<String, String> getAppHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("BuildVersion", "20.0.6");
        headers.put("BuildVersionCode", String.valueOf(706));
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            headers.put("machine_id", androidId.replace(".", ""));
        }
        headers.put("timezone", LocaleUtil.getTimeZoneId());
        if (UserManager.getUser() != null) {
            if (UserManager.getUser().getFirebaseAuthToken() != null) {
                headers.put("jwt_token", UserManager.getUser().getFirebaseAuthToken());
            }
            if (UserManager.getUser().getCashierId() != null) {
                headers.put("cashier_id", UserManager.getUser().getCashierId());
            }
            if (UserManager.getUser().getDistributorSettings() != null) {
                putIfSet(headers, "date_format", UserManager.getUser().getDistributorSettings().getDate_format());
                putIfSet(headers, "date_time_format", UserManager.getUser().getDistributorSettings().getDate_time_format());
                putIfSet(headers, "time_format", UserManager.getUser().getDistributorSettings().getTime_format());
            }
            if (UserManager.getUser().getSupplierCashier() != null) {
                headers.put("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));
            }
        }
        return headers;
    }

    private static void putIfSet(HashMap<String, String> headers, String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
    }

    /**
     * A text for the user about a failed request: the server's own message (errorMessage or
     * message in a JSON answer) where there is one, else what went wrong.
     */
    public static String parseVolleyError(VolleyError error) {
        Context context = VenueApp.getAppContext();
        if (error == null) {
            return context.getString(R.string.server_error);
        }
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                JSONObject body = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
                if (body.optString("errorMessage", "").length() > 0) {
                    return body.optString("errorMessage");
                }
                if (body.optString("message", "").length() > 0) {
                    return body.optString("message");
                }
            } catch (Exception e) {
                // Not a JSON answer: the status below tells what happened.
            }
            return context.getString(R.string.server_error) + " (" + response.statusCode + ")";
        }
        if (error instanceof TimeoutError) {
            return context.getString(R.string.error_timeout);
        }
        if (error instanceof NoConnectionError) {
            return context.getString(R.string.error_no_internet);
        }
        if (error.getMessage() != null && !error.getMessage().isEmpty()) {
            return error.getMessage();
        }
        return context.getString(R.string.server_error);
    }
}
