/*
 * Sends email requests to the send-mail endpoint in two forms. One is a receipt for a cart,
 * identified by its reference and visitor group ids. The other is a shift report that wraps a JSON
 * payload from the caller, tagged with currency and distributor settings. Both show a blocking
 * progress dialog first and dismiss it when a reply or network error arrives. When status is not
 * 1, they toast the server's errorMessage or message. The cart overload builds and queues its own
 * Volley request, while the report overload passes its body to callAPI from BaseAPI.
 */
package com.pos.mpos.shop.ordercompleted.email;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailHandler extends BaseAPI {
    /**
     * Used for the progress dialog, toasts, string resources and, in the cart overload's headers,
     * the device id lookup.
     */
    Context context;

    public EmailHandler(Context context) {
        this.context = context;
    }

    /**
     * Posts a receipt request for cart_id to the given address. On a status 1 reply it passes the
     * address to listener and then dismisses dialogFragment. On any other reply the fragment stays
     * open and at most a toast is shown.
     */
    public void requestPdfViaMail(String cart_id, String email, final OrderEmailInputDialogFragment.EmailInputDialogListener listener, final OrderEmailInputDialogFragment dialogFragment) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(context.getString(R.string.sending_mail), context.getString(R.string.progress_dialog_please_wait));
        RequestQueue queue = getRequestQueue(context);
        // Clears the cache of the app's queue so the reply reflects this send and not an earlier
        // one.
        queue.getCache().clear();

        try {
            JSONObject jsonBody = new JSONObject();
            // cart_id is sent as both reference_id and visitor_group_no, and the distributor id is
            // sent as hotel_id.
            jsonBody.put("reference_id", cart_id);
            jsonBody.put("email", email);
            jsonBody.put("visitor_group_no", cart_id);
            jsonBody.put("hotel_id", UserManager.getUser().getDistributorID());
            jsonBody.put("cashier_id", UserManager.getUser().getCashierId());
            jsonBody.put("cashier_name", UserManager.getUser().getDisplayName());
            // end_shift_date is the device's current time, written in the distributor's date-time
            // format.
            jsonBody.put("end_shift_date", LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date()));
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, Endpoints.getSendMail(), jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getString turns a numeric status into text, so both 1 and "1" count as
                        // success. errorMessage is shown in preference to message, and if neither
                        // is present nothing is shown.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("1")) {
                            listener.onDialogSendMail(email);
                            dialogFragment.dismiss();
                        } else if (response.has("errorMessage")){
                            Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        } else if (response.has("message")){
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached after every reply, including one whose parsing threw, so the
                    // progress dialog is closed either way.
                    if (progressBarDialog.isProgressDialogShowing()){
                        progressBarDialog.dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors, timeouts and non-2xx replies all arrive here with one
                    // generic toast, and the fragment stays open.
                    Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    if (progressBarDialog.isProgressDialogShowing()){
                        progressBarDialog.dismissDialog();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("BuildVersion", "20.0.6");
                    params.put("BuildVersionCode", String.valueOf(706));
                    params.put("machine_id", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));
                    if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null) {
                        params.put("date_format", UserManager.getUser().getDistributorSettings().getDate_format());
                        params.put("date_time_format", UserManager.getUser().getDistributorSettings().getDate_time_format());
                        params.put("time_format", UserManager.getUser().getDistributorSettings().getTime_format());
                    }
                    params.put("jwt_token", UserManager.getUser().getFirebaseAuthToken());
                    params.put("cashier_id", UserManager.getUser().getCashierId());
                    return params;
                }
            };
            //disabling cache for this request.
            request_json.setShouldCache(false);
            // With a 15000 ms timeout and 0 retries, a request that runs longer than that reaches
            // the error listener once.
            request_json.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request_json);
        } catch (Throwable e) {
            // Exceptions while building the body or the request are only printed, and neither
            // listener runs.
            e.printStackTrace();
        }
    }

    /**
     * Posts a shift report. jsonObject goes under data, tagged with request_type
     * send-shift-report, the distributor's currency code, symbol and position, and whether redeems
     * show on end shift. Success shows nothing, and the progress dialog is dismissed on any reply
     * or error.
     */
    public void requestPdfViaMail(String email,JSONObject jsonObject) {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(context.getString(R.string.sending_mail), context.getString(R.string.progress_dialog_please_wait));
        // Clears the cache of the app's queue, which callAPI sends the request through.
        getRequestQueue(context).getCache().clear();

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("email", email);
            jsonBody.put("request_type", "send-shift-report");
            jsonBody.put("data", jsonObject);
            jsonBody.put("currency_code", LocaleUtil.getDistributorCurrencyCode());
            jsonBody.put("currency_symbol", LocaleUtil.getDistributorCurrencySymbolByUsingDecimalFormat());
            jsonBody.put("currency_position", UserManager.getUser().getDistributorData().getDistributorSettings().getCurrency_position());
            jsonBody.put("hotel_id", UserManager.getUser().getDistributorID());
            jsonBody.put("cashier_id", UserManager.getUser().getCashierId());
            jsonBody.put("cashier_name", UserManager.getUser().getDisplayName());
            jsonBody.put("end_shift_date", LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date()));
            jsonBody.put("show_redeems_on_endshift", UserManager.getUser().getDistributorData().getCashierSetting().isShow_redeems_on_endshift());
            // Passed to callAPI as its params argument while still empty.
            Map<String, String> params = new HashMap<String, String>();


            callAPI(context, Endpoints.getSendMail(), jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("1")) {
                            // sent successfully, nothing to show
                        } else if (response.has("errorMessage")){
                            // Failure replies follow the same rule as the cart overload:
                            // errorMessage first, then message.
                            Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        } else if (response.has("message")){
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (progressBarDialog.isProgressDialogShowing()){
                        progressBarDialog.dismissDialog();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Uses the application context for the toast and its string instead of the
                    // stored context.
                    Toast.makeText(VenueApp.getAppContext(), VenueApp.getAppContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()){
                        progressBarDialog.dismissDialog();
                    }
                }
            }, params);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
