/*
 * Sends a point-of-sale checkout request for the current order. It then either continues the sale
 * flow itself or hands the answer to listeners supplied by the caller. Both request methods first
 * clear and stop a throwaway Volley queue, add the selected POS point's start balance as
 * start_amount when one is stored in preferences, and send the request to the checkout endpoint
 * through callAPI. requestData treats a string status of SUCCESS as success, while
 * requestDataCheckout forwards every outcome unchanged.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.UpdateCheckOutCalled;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderApi extends BaseAPI {

    private Context context;
    private boolean isCheckoutCalled;
    UpdateCheckOutCalled updateCheckOutCalled;

    public ConfirmOrderApi(Context context, boolean isCheckoutCalled) {
        this.context = context;
        this.isCheckoutCalled = isCheckoutCalled;
    }

    public ConfirmOrderApi(Context context, boolean isCheckoutCalled, UpdateCheckOutCalled updateCheckOutCalled) {
        this.context = context;
        this.isCheckoutCalled = isCheckoutCalled;
        this.updateCheckOutCalled = updateCheckOutCalled;
    }

    public void requestData(final JsonRequest jsonRequest, String transactionId, final ProgressBarDialog progressBarDialog) {
        // This queue exists only to empty its cache, and it is stopped at once so that its
        // dispatcher threads do not keep running; the request itself goes through callAPI.
        RequestQueue cacheQueue = Volley.newRequestQueue(context);
        cacheQueue.getCache().clear();
        cacheQueue.stop();
        try {
            // jsonRequest renders the order as a JSON string, which is parsed back here. A
            // malformed string throws a JSONException, which the catch below only prints.
            JSONObject jsonObject = new JSONObject(jsonRequest.convertDataToJsonRequest(false, transactionId, false));
            HashMap<String, String> mHeaders = new HashMap<>();
            SelectedPosPoint posPoint = Prefs.with(VenueApp.getAppContext())
                    .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (posPoint != null) {
                jsonObject.put("start_amount", posPoint.getStartBalance());
            }
            callAPI(context, Endpoints.getPosCheckout(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Here status is a string compared without regard to case. So
                        // {"status":"success","reference_id":"R1"} passes and sets the order id to
                        // R1, while a numeric status of 1 reads as "1" and fails.
                        if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                            if(response.has("reference_id")) {
                                String orderId = response.getString("reference_id");
                                // Storing the id has its own try, so a failure there is printed
                                // and the next screen is still started.
                                try {
                                    OrderHandler.getCurrentOrder().setOrderId(orderId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // context must be a SellTicketActivity here, because it is cast and
                            // passed with the current order's ticket type.
                            SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(),
                                    true, ((SellTicketActivity)context));
                        } else if (response.has("errorMessage")) {
                            Toast.makeText(context, response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures show only the generic server_error toast.
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }, mHeaders);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The caller's listeners are passed straight through, so all status handling belongs to the
     * caller. A jsonRequest that is not a JSON object throws in the constructor below, and then
     * neither listener is called.
     */
    public void requestDataCheckout(String jsonRequest, final Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
        RequestQueue cacheQueue = Volley.newRequestQueue(context);
        cacheQueue.getCache().clear();
        cacheQueue.stop();
        try {
            JSONObject jsonObject = new JSONObject(jsonRequest);
            HashMap<String, String> mHeaders = new HashMap<>();

            SelectedPosPoint posPoint = Prefs.with(VenueApp.getAppContext())
                    .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (posPoint != null) {
                jsonObject.put("start_amount", posPoint.getStartBalance());
            }

            callAPI(context, Endpoints.getPosCheckout(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    responseListener.onResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errorListener.onErrorResponse(error);
                }
            }, mHeaders);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
