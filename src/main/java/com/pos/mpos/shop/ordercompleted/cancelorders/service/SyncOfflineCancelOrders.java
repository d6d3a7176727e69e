/*
 * Runs as a foreground service that sends queued cancellations to the cancel-booking endpoint one
 * at a time, oldest first. onStartCommand starts a sync only when none is running. callCancelApi
 * reads the queue from preferences and posts its first entry. When the reply has status 1, it
 * removes that entry, saves the queue and calls itself for the next one. A failure reply, a
 * network error, an exception in the reply handler or an empty queue stops the service and clears
 * isSyncing, and entries not yet sent stay stored for the next start.
 */
package com.pos.mpos.shop.ordercompleted.cancelorders.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ordercompleted.cancelorders.modal.CancelledOrders;
import com.pos.mpos.shop.ordercompleted.cancelorders.modal.OfflineCancelOrderManagement;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NotificationUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncOfflineCancelOrders extends Service {

    private ApiHandler apiHandler;
    Context context;
    /**
     * Set to true when a sync begins, and cleared by stopService or when building a request
     * throws. It stops repeated start commands from opening a second chain of requests while one
     * is in flight.
     */
    private boolean isSyncing;
    /**
     * Created on the first send and reused for the rest of the chain. onDestroy stops it and sets
     * it to null, so a later start builds a new queue.
     */
    private RequestQueue queue;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.context = this;
        NotificationUtil.startForeGroundNotification(this, NotificationUtil.Channel.GENERAL_NOTIFICATION_CHANNEL_ID, getClass().getSimpleName(), 1);
        if (!isSyncing) {
            isSyncing = true;
            callCancelApi();
        }
        // START_STICKY lets the system recreate the service after it is killed. A new instance
        // starts with isSyncing false, so the stored queue is read again.
        return START_STICKY;
    }

    public void callCancelApi() {
        // Reads the queue from storage on each call, so the chain picks up entries saved since the
        // last call. A null result means nothing is stored.
        final OfflineCancelOrderManagement cancelledOrderList = Prefs.with(this).getObject(getString(R.string.pref_key_save_cancel_order_management), OfflineCancelOrderManagement.class, null);

        if (cancelledOrderList != null) {

            if (cancelledOrderList.getCancelledOrders() != null && cancelledOrderList.getCancelledOrders().size() > 0) {
                // Only the head is sent. The other entries wait until its reply succeeds, which
                // keeps the cancellations in queue order.
                final CancelledOrders orders = cancelledOrderList.getCancelledOrders().get(0);
                if (queue == null) {
                    queue = Volley.newRequestQueue(context);
                }
                // The queue's cache is wiped on every call so a stale cached reply can't
                // count as a cancellation.
                queue.getCache().clear();

                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("order_id", orders.getOrder_id());
                    jsonBody.put("cashier_id", orders.getCashier_id());
                    // The cashier id fills both cashier_id and refunded_by. offline_order,
                    // action_performed and cancel_time_limit are the same fixed values for every
                    // entry.
                    jsonBody.put("refunded_by", orders.getCashier_id());
                    jsonBody.put("cancel_time_limit", "");
                    jsonBody.put("offline_order", 1);
                    jsonBody.put("action_performed", 6);
                    jsonBody.put("cashier_type", orders.getCashier_type());
                    jsonBody.put("cashier_name", orders.getCashier_name());
                    jsonBody.put("booking_date_time", orders.getBooking_date_time());

                    // start_amount comes from the selected POS point in preferences. It is left
                    // out of the body when no point is selected.
                    SelectedPosPoint posPointSelected = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    if (posPointSelected != null) {
                        jsonBody.put("start_amount", posPointSelected.getStartBalance());
                    }

                    Trace myTrace = FirebasePerformance.startTrace("API_CALL");
                    myTrace.putAttribute("URL", Endpoints.getCancelBooking());
                    JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, Endpoints.getCancelBooking(), jsonBody,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    myTrace.stop();
                                    try {
                                        if (response.has("status") && response.getInt("status") == 1) {
                                            // Reads the stored queue again instead of reusing the
                                            // copy read before sending, so entries saved while the
                                            // request was in flight survive the save below.
                                            OfflineCancelOrderManagement latestList = Prefs.with(context).getObject(getString(R.string.pref_key_save_cancel_order_management), OfflineCancelOrderManagement.class, null);
                                            if (latestList == null || latestList.getCancelledOrders() == null || latestList.getCancelledOrders().isEmpty()) {
                                                stopService();
                                                return;
                                            }
                                            // Removes entry 0, the position the sent order was
                                            // read from. The queue is saved before the next
                                            // request starts, so the confirmed entry is already
                                            // gone from storage.
                                            latestList.getCancelledOrders().remove(0);
                                            Prefs.with(context).save(getString(R.string.pref_key_save_cancel_order_management), latestList);
                                            if (latestList.getCancelledOrders().size() > 0) {
                                                // Each call only queues a request and returns, so
                                                // the chain moves forward one order per reply and
                                                // the stack does not grow. For example, three queued
                                                // orders take three successful replies; after the
                                                // third the list is empty and the service stops.
                                                callCancelApi();
                                            } else {
                                                stopService();
                                            }

                                        } else {
                                            // A reply without status 1 keeps the entry stored and
                                            // ends this sync.
                                            stopService();
                                        }
                                    } catch (Exception e) {
                                        stopService();
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            myTrace.stop();
                            stopService();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // The headers carry the device's ANDROID_ID with dots removed, plus
                            // the user's token and cashier id. Any exception while filling them is
                            // caught, and the entries already added are sent.
                            Map<String, String> params = new HashMap<String, String>();
                            try {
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
                                if (UserManager.getUser() != null && UserManager.getUser().getSupplierCashier() != null) {
                                    params.put("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return params;

                        }
                    };
                    //disabling cache for this request.
                    request_json.setShouldCache(false);
                    // A 15000 ms timeout with 0 retries means each order is tried once per sync. A
                    // timeout goes to the error listener, which stops the service.
                    request_json.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    queue.add(request_json);
                } catch (Throwable e) {
                    // Resets the guard so a later start command can begin a new attempt.
                    isSyncing = false;
                    e.printStackTrace();
                }
            } else {
                stopService();
            }
        } else {
            stopService();
        }

    }


    private void stopService() {
        isSyncing = false;
        // Clears isSyncing before asking the system to stop this service. onDestroy then releases
        // the queue.
        stopService(new Intent(this, SyncOfflineCancelOrders.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers and drops the reference, so callCancelApi builds a new
        // queue if the service starts again.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }
}
