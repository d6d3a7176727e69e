/*
 * Replays work saved while offline, as a started service that sends one request at a time and
 * starts the next one only from the callback of the previous one. Saved checkout orders are read
 * from Prefs and sent newest first to the checkout endpoint. An order that has a booking email is
 * followed by a send-mail request, and an order leaves the saved list and the booking overview
 * only when its last step ends. When no order is left, or a step gives up, the private
 * stopService() moves on to pending manual payments, sent oldest first, and the service is stopped
 * only from that manual-payment step. Every request first waits for SyncingManager.checkToken to
 * hand over a JWT and a cashier id, and a reply with status 16 forces a new token and resends the
 * same item.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.cpos.manualpayment.manager.ManualPaymentOfflineManager;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.printing.formats.syncingrequest.SyncingManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncData extends Service {

    /**
     * Set to this service in onStartCommand. The Volley and token callbacks read Prefs, network
     * state and the stop intent through it, so no request may run before onStartCommand has
     * assigned it.
     */
    Context context;
    /**
     * Null until the first request and again after onDestroy. It is read only through
     * getRequestQueue, so a queue that onDestroy has stopped is replaced with a new one rather
     * than reused.
     */
    private RequestQueue requestQueue;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This must come first, because every callback started below reads the context field.
        context = this;
        // Calls NotificationUtil's foreground-notification helper on every start command, before
        // any token or network work begins.
        NotificationUtil.startForeGroundNotification(this, NotificationUtil.Channel.GENERAL_NOTIFICATION_CHANNEL_ID, getClass().getSimpleName(), 1);
        // The false flag is used for ordinary calls. True is passed only after a reply with status
        // 16. Each start command begins its own chain on the shared queue.
        SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
            @Override
            public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                requestData(cashierId, token);
            }

            @Override
            public void onTokenError(String message) {
                // Without a token no checkout is tried, but stopService() still goes on to the
                // manual-payment step, which asks for a token again.
                stopService();
            }
        });

        // START_STICKY lets the system restart the service after it is killed. The intent is never
        // read, so a restart with a null intent runs the same chain.
        return START_STICKY;
    }

    /**
     * Sends the newest saved checkout order, and is re-entered from the callbacks for each further
     * order, so orders go out one after another and never in parallel. The saved list is loaded
     * once per call, and the callbacks remove from and save that same loaded object.
     */
    void requestData(String cashierId, String jwtToken) {

        // With a null default, a missing preference yields null, and the next check treats that
        // like an empty list.
        ConfirmedOrderOfflineRequest confirmedOrderOfflineRequest = Prefs.with(this).getObject("ConfirmedOrderOfflineRequest", ConfirmedOrderOfflineRequest.class, null);

        // There is nothing to send when the preference is missing or its list is empty. The else
        // branch then goes straight to manual payments.
        if (confirmedOrderOfflineRequest != null && confirmedOrderOfflineRequest.getSavedOrderList().size() > 0) {

            // One queue is reused for every call and its cache is cleared. Together with
            // setShouldCache(false), a replayed checkout never gets a stale cached reply.
            RequestQueue mRequestQueue = getRequestQueue();
            mRequestQueue.getCache().clear();
            try {
                // Orders are taken from the end of the list. With saved orders [A, B, C], C is
                // sent first, and B is sent after C has been removed. getJsonRequest turns the
                // order's request model into a JSON string, which is parsed here into the body.
                JSONObject object = new JSONObject(confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).getJsonRequest(confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).getRequestModel()));

                // start_amount is added only when a POS point is saved as selected. Otherwise the
                // body goes out without it.
                SelectedPosPoint selected = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                if (selected != null) {
                    object.put("start_amount", selected.getStartBalance());
                }

                // The trace is stopped in both listeners, so its duration covers the round trip of
                // this one POST.
                Trace myTracePos = FirebasePerformance.startTrace("API_CALL");
                myTracePos.putAttribute("URL", Endpoints.getPosCheckout());
                // The listener decides by the status field inside the JSON reply. Volley errors,
                // including HTTP error codes, go to the error listener instead.
                JsonObjectRequest requestPosCheckout = new JsonObjectRequest(Request.Method.POST, Endpoints.getPosCheckout(), object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        myTracePos.stop();
                        try {
                            // Status 1 means the server accepted the order. Only then can the
                            // order leave the saved list.
                            if (response.has("status") && response.getInt("status") == 1) {

                                Gson gson = new Gson();

                                // The model is rebuilt from the same JSON that was sent, so the
                                // email and visitor group number checked below match the body the
                                // server received. getBooking_email must not return null, since
                                // isEmpty is called on it.
                                RequestModel requestModel = gson.fromJson(confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).getJsonRequest(confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).getRequestModel()), RequestModel.class);

                                // An empty booking email means there is no mail step, and the
                                // order is finished here.
                                if (requestModel.getBooking_email().isEmpty()) {
                                    OfflineBookingOverViewHandler bookingOverViewHandler = Prefs.with(context).getObject(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), OfflineBookingOverViewHandler.class, null);
                                    if (bookingOverViewHandler != null) {
                                        // Builds a new map that has the order taken out of every
                                        // list, and leaves out any key whose list becomes empty.
                                        // Example: {K1: [x, y], K2: [y]}, where y's order id
                                        // equals the visitor group number ignoring case, gives
                                        // {K1: [x]}.
                                        HashMap<String, ArrayList<BookingOverviewListDataModel>> mapOrder = new HashMap<>();
                                        for (Map.Entry<String, ArrayList<BookingOverviewListDataModel>> entry : bookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().entrySet()) {
                                            String key = entry.getKey();
                                            ArrayList<BookingOverviewListDataModel> list = entry.getValue();
                                            ArrayList<BookingOverviewListDataModel> orderList = new ArrayList<>();
                                            orderList.addAll(list);
                                            // The loop walks the original list while removing from
                                            // the copy, so the indices stay valid. On each match,
                                            // remove(Object) drops the first equal element of the
                                            // copy.
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getOrder_id().equalsIgnoreCase(requestModel.getVisitor_group_no())) {
                                                    orderList.remove(list.get(i));
                                                }
                                            }
                                            ArrayList<BookingOverviewListDataModel> temp = new ArrayList<>();
                                            temp.addAll(orderList);
                                            if (temp.size() > 0) {
                                                mapOrder.put(key, temp);
                                            }

                                        }
                                        // The old map is emptied and replaced, then the handler is
                                        // saved back under the same preference key.
                                        bookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().clear();
                                        bookingOverViewHandler.setStringBookingOverviewListDataModelHashMap(mapOrder);
                                        Prefs.with(context).save(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), bookingOverViewHandler);
                                        // The broadcast's action is the same string as the
                                        // preference key, so a local receiver registered for that
                                        // action can reload the saved overview.
                                        Intent intent = new Intent(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager));
                                        LocalBroadcastManager.getInstance(VenueApp.getAppContext()).sendBroadcast(intent);
                                    }

                                    // Removes the order that was just sent, which is the last
                                    // element, and saves right away so that a later start does not
                                    // send it again.
                                    confirmedOrderOfflineRequest.getSavedOrderList().remove(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1);
                                    Prefs.with(context).save("ConfirmedOrderOfflineRequest", confirmedOrderOfflineRequest);
                                    // If more orders remain, a token is fetched and requestData
                                    // sends the next one. If none remain, stopService() moves on
                                    // to manual payments.
                                    if (confirmedOrderOfflineRequest.getSavedOrderList().size() > 0) {
                                        SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
                                            @Override
                                            public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                                requestData(cashierId, token);
                                            }

                                            @Override
                                            public void onTokenError(String message) {
                                                stopService();
                                            }
                                        });
                                    }else {
                                        stopService();
                                    }
                                } else {
                                    // With an email, the order stays in the saved list at this
                                    // point. requestPdfViaMail removes it after its own reply or
                                    // error.
                                    SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
                                        @Override
                                        public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                            // The distributor id is read from the last saved
                                            // order, which is still the order just sent, because
                                            // nothing has been removed yet.
                                            requestPdfViaMail(requestModel.getVisitor_group_no(), requestModel.getBooking_email(), confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).getDistributorId(), confirmedOrderOfflineRequest, token, cashierId);
                                        }

                                        @Override
                                        public void onTokenError(String message) {
                                            stopService();
                                        }
                                    });
                                }

                            } else if (response.has("status") && response.getInt("status") == 16) {
                                // Status 16 passes true to checkToken and resends the same last
                                // order with the new token. The order is not removed, so each
                                // further status 16 repeats this loop.
                                SyncingManager.checkToken(true, new SyncingManager.GetTokenCallBack() {
                                    @Override
                                    public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                        requestData(cashierId, token);
                                    }

                                    @Override
                                    public void onTokenError(String message) {
                                        stopService();
                                    }
                                });
                            } else if (NetworkUtil.getConnectivityStatusString(context)) {
                                Gson gson = new Gson();
                                RequestModel requestModel = confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).getRequestModel();
                                // Only the is_network_issue flag changes. The order stays at the
                                // end of the list and is saved back under the same key.
                                requestModel.setIs_network_issue(true);
                                confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).setRequestModel(requestModel);
                                Prefs.with(context).save("ConfirmedOrderOfflineRequest", confirmedOrderOfflineRequest);
                                // The order stays queued for the next start of the service and
                                // is not sent again from here.
                                stopService();
                            } else {
                                // Offline with an unrecognised status, nothing is changed and the
                                // order stays saved as it was.
                                stopService();
                            }
                        } catch (JSONException e) {
                            // A reply that has no readable integer status leaves the order queued
                            // and moves on to manual payments.
                            e.printStackTrace();
                            stopService();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure ends up here, including the 15000 ms timeout and
                        // non-2xx HTTP replies. The order is never removed on this path.
                        myTracePos.stop();
                        stopService();
                        // Only when the device is online is the order flagged as a network issue.
                        // Errors while offline leave it unchanged.
                        if (NetworkUtil.getConnectivityStatusString(context)) {
                            Gson gson = new Gson();
                            RequestModel requestModel = confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).getRequestModel();
                            requestModel.setIs_network_issue(true);
                            confirmedOrderOfflineRequest.getSavedOrderList().get(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1).setRequestModel(requestModel);
                            Prefs.with(context).save("ConfirmedOrderOfflineRequest", confirmedOrderOfflineRequest);
                        }

                    }
                }) {
                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        // Volley calls this each time it needs the headers. machine_id is the
                        // device's ANDROID_ID value with dots removed. jwt_token and cashier_id
                        // come from the token callback that started this call. Any exception while
                        // filling the map is caught, so the request still goes out with whatever
                        // headers were added before it.
                        HashMap<String, String> headers = new HashMap<>();
                        try {
                            // The build version and build version code are written here as
                            // literals, not read from the package info.
                            headers.put("BuildVersion", "20.0.6");
                            headers.put("BuildVersionCode", String.valueOf(706));
                            headers.put("machine_id", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));

                            headers.put("jwt_token", jwtToken);
                            headers.put("cashier_id", cashierId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return headers;
                    }

                    @Override
                    public String getBodyContentType() {
                        // Returns plain application/json in place of JsonObjectRequest's default
                        // content type, which carries a charset suffix.
                        return "application/json";
                    }
                };
                // With a 15000 ms timeout and zero retries, Volley makes one attempt and never
                // resends a checkout on its own. A timed-out order is left to the error listener.
                requestPosCheckout.setShouldCache(false);
                requestPosCheckout.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                mRequestQueue.add(requestPosCheckout);
            } catch (Throwable e) {
            }
        } else {
            // With no saved orders, control goes straight to the manual-payment step.
            stopService();
        }
    }

    // Syncs pending manual payments; the service is stopped once none are left.
    private void stopService() {
        requestCancelBooking();
    }

    /**
     * Asks the server to mail the booking for one order, then finishes that order on every outcome
     * except status 16. Both the reply path and the error path prune the booking overview and
     * remove the last saved order. confirmedOrderOfflineRequest must be the list object loaded by
     * requestData, so that the removal and the save act on the order that was checked out.
     */
    void requestPdfViaMail(final String refId, final String email, final String distributorId, ConfirmedOrderOfflineRequest confirmedOrderOfflineRequest, String jwt_token, String cashierId) {
        RequestQueue mRequestQueue = getRequestQueue();
        mRequestQueue.getCache().clear();
        try {
            JSONObject object = new JSONObject();
            // refId fills both reference_id and visitor_group_no. hotel_id and cashier_id in the
            // body come from UserManager's current user, while the headers use the token
            // callback's values.
            object.put("reference_id", refId);
            object.put("email", email);
            object.put("visitor_group_no", refId);
            object.put("request_type", String.valueOf("send-email"));
            object.put("hotel_id", UserManager.getUser().getDistributorID());
            object.put("cashier_id", UserManager.getUser().getCashierId());

            Trace myTracePos = FirebasePerformance.startTrace("API_CALL");
            myTracePos.putAttribute("URL", Endpoints.getSendMail());
            JsonObjectRequest requestPosCheckout = new JsonObjectRequest(Request.Method.POST, Endpoints.getSendMail(), object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    myTracePos.stop();
                    try {
                        // Status 16 forces a new token and repeats the same mail request with the
                        // same arguments.
                        if (response.has("status") && response.getInt("status") == 16) {
                            SyncingManager.checkToken(true, new SyncingManager.GetTokenCallBack() {
                                @Override
                                public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                    requestPdfViaMail(refId, email, distributorId, confirmedOrderOfflineRequest, token, cashierId);
                                }

                                @Override
                                public void onTokenError(String message) {
                                    stopService();
                                }
                            });
                        } else {
                            // Any other status counts as done, so a refused mail still takes the
                            // order off the queue. The pruning below matches refId against each
                            // order id, ignoring case.
                            OfflineBookingOverViewHandler bookingOverViewHandler = Prefs.with(context).getObject(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), OfflineBookingOverViewHandler.class, null);
                            if (bookingOverViewHandler != null) {
                                HashMap<String, ArrayList<BookingOverviewListDataModel>> mapOrder = new HashMap<>();
                                for (Map.Entry<String, ArrayList<BookingOverviewListDataModel>> entry : bookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().entrySet()) {
                                    String key = entry.getKey();
                                    ArrayList<BookingOverviewListDataModel> list = entry.getValue();
                                    ArrayList<BookingOverviewListDataModel> orderList = new ArrayList<>();
                                    orderList.addAll(list);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getOrder_id().equalsIgnoreCase(refId)) {
                                            orderList.remove(list.get(i));
                                        }
                                    }
                                    ArrayList<BookingOverviewListDataModel> temp = new ArrayList<>();
                                    temp.addAll(orderList);
                                    if (temp.size() > 0) {
                                        mapOrder.put(key, temp);
                                    }

                                }
                                bookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().clear();
                                bookingOverViewHandler.setStringBookingOverviewListDataModelHashMap(mapOrder);
                                Prefs.with(context).save(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), bookingOverViewHandler);
                                Intent intent = new Intent(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager));
                                LocalBroadcastManager.getInstance(VenueApp.getAppContext()).sendBroadcast(intent);
                            }
                            // The mailed order is still the last element, so removing the last
                            // element drops it, and the save makes that removal last.
                            confirmedOrderOfflineRequest.getSavedOrderList().remove(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1);
                            Prefs.with(context).save("ConfirmedOrderOfflineRequest", confirmedOrderOfflineRequest);
                            if (confirmedOrderOfflineRequest.getSavedOrderList().size() > 0) {
                                SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
                                    @Override
                                    public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                        requestData(cashierId, token);
                                    }

                                    @Override
                                    public void onTokenError(String message) {
                                        stopService();
                                    }
                                });
                            }else{
                                stopService();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    myTracePos.stop();
                    // A failed mail request is treated like a finished one: the order is pruned
                    // and removed, so the mail is never tried again later.
                    OfflineBookingOverViewHandler bookingOverViewHandler = Prefs.with(context).getObject(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), OfflineBookingOverViewHandler.class, null);
                    if (bookingOverViewHandler != null) {
                        HashMap<String, ArrayList<BookingOverviewListDataModel>> mapOrder = new HashMap<>();
                        for (Map.Entry<String, ArrayList<BookingOverviewListDataModel>> entry : bookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().entrySet()) {
                            String key = entry.getKey();
                            ArrayList<BookingOverviewListDataModel> list = entry.getValue();
                            ArrayList<BookingOverviewListDataModel> orderList = new ArrayList<>();
                            orderList.addAll(list);
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getOrder_id().equalsIgnoreCase(refId)) {
                                    orderList.remove(list.get(i));
                                }
                            }
                            ArrayList<BookingOverviewListDataModel> temp = new ArrayList<>();
                            temp.addAll(orderList);
                            if (temp.size() > 0) {
                                mapOrder.put(key, temp);
                            }

                        }
                        bookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().clear();
                        bookingOverViewHandler.setStringBookingOverviewListDataModelHashMap(mapOrder);
                        Prefs.with(context).save(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), bookingOverViewHandler);
                        Intent intent = new Intent(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager));
                        LocalBroadcastManager.getInstance(VenueApp.getAppContext()).sendBroadcast(intent);
                    }
                    confirmedOrderOfflineRequest.getSavedOrderList().remove(confirmedOrderOfflineRequest.getSavedOrderList().size() - 1);
                    Prefs.with(context).save("ConfirmedOrderOfflineRequest", confirmedOrderOfflineRequest);
                    // With orders left, a fresh token starts requestData for the next one.
                    // Otherwise control moves on to manual payments.
                    if (confirmedOrderOfflineRequest.getSavedOrderList().size() > 0) {
                        SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
                            @Override
                            public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                requestData(cashierId, token);
                            }

                            @Override
                            public void onTokenError(String message) {
                                stopService();
                            }
                        });
                    }else {
                        stopService();
                    }
                }
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // These are the same headers as the checkout call, with the token and cashier
                    // id taken from this call's arguments, so a status-16 retry sends the
                    // refreshed token.
                    HashMap<String, String> headers = new HashMap<>();
                    try {
                        headers.put("BuildVersion", "20.0.6");
                        headers.put("BuildVersionCode", String.valueOf(706));
                        headers.put("machine_id", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));

                        headers.put("jwt_token", jwt_token);
                        headers.put("cashier_id", cashierId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return headers;
                }
            };
            // This call also makes a single attempt with a 15000 ms timeout, the same as the
            // checkout call.
            requestPosCheckout.setShouldCache(false);
            requestPosCheckout.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(requestPosCheckout);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** One queue serves every call of this service; onDestroy stops it. */
    private RequestQueue getRequestQueue() {
        // Volley.newRequestQueue also starts the queue, so it can take requests as soon as it is
        // returned.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatcher threads when the service is destroyed, and clears the
        // field.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
    /**
     * Entry point of the manual-payment step, reached only through the private stopService(). With
     * a connection and at least one pending payment, it fetches a token and calls
     * callManualPaymentApi. Otherwise it calls the platform's stopService(Intent), a separate
     * method from the private no-argument one, and that is what actually stops the service.
     */
    private void requestCancelBooking() {
        boolean isInternet = NetworkUtil.getConnectivityStatusString(this);
        ManualPaymentOfflineManager manualPaymentOfflineManagement = Prefs.with(this).getObject(getString(R.string.pref_manual_payment), ManualPaymentOfflineManager.class, null);
        if (isInternet && manualPaymentOfflineManagement != null && manualPaymentOfflineManagement.getOfflineManualPaymentRequest() != null && manualPaymentOfflineManagement.getOfflineManualPaymentRequest().size() > 0) {
            SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
                @Override
                public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                    callManualPaymentApi(token);
                }

                @Override
                public void onTokenError(String message) {
                    // A token error calls stopService() again, which re-enters this method and
                    // asks for a token once more while a connection and payments remain.
                    stopService();
                }
            });

        } else {
            // This reads the context field, so it works only after onStartCommand has set it.
            stopService(new Intent(context, SyncData.class));
        }
    }

    /**
     * Sends the oldest pending manual payment, at index 0, unlike checkout orders, which are taken
     * from the end. The list is read again from Prefs on every call. Example: pending [P1, P2]
     * sends P1 and saves [P2], then fetches a token and sends P2 and saves []. stopService() then
     * finds nothing left and stops the service.
     */
    public void callManualPaymentApi(String jwt_token) {
        boolean isInternet = NetworkUtil.getConnectivityStatusString(this);
        Log.e("Sync service", "Manual payment");
        ManualPaymentOfflineManager cancelBookingOfflineRequest = Prefs.with(this).getObject(getString(R.string.pref_manual_payment), ManualPaymentOfflineManager.class, null);
        if (isInternet && cancelBookingOfflineRequest != null && cancelBookingOfflineRequest.getOfflineManualPaymentRequest() != null && cancelBookingOfflineRequest.getOfflineManualPaymentRequest().size() > 0) {
            // The condition above guarantees that the list has at least one element here.
            ManualPaymentRequestModel requestModel = cancelBookingOfflineRequest.getOfflineManualPaymentRequest().get(0);
            RequestQueue mRequestQueue = getRequestQueue();
            mRequestQueue.getCache().clear();
            try {
                Gson gson = new Gson();
                // The payment model is serialised with Gson and posted exactly as saved, with no
                // fields added.
                JSONObject object = new JSONObject(gson.toJson(requestModel));

                Trace myTracePos = FirebasePerformance.startTrace("API_CALL");
                myTracePos.putAttribute("URL", Endpoints.getManualPayment());
                JsonObjectRequest requestPosCheckout = new JsonObjectRequest(Request.Method.POST, Endpoints.getManualPayment(), object, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Sync service", "Manual payment" + response);
                        myTracePos.stop();
                        try {
                            // Only status 1 removes the payment, and the save happens before the
                            // next token request, so a restart does not resend it.
                            if (response.has("status") && response.getInt("status") == 1) {
                                cancelBookingOfflineRequest.getOfflineManualPaymentRequest().remove(0);
                                Prefs.with(context).save(getString(R.string.pref_manual_payment), cancelBookingOfflineRequest);
                                if (cancelBookingOfflineRequest.getOfflineManualPaymentRequest().size() > 0) {
                                    SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
                                        @Override
                                        public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                            callManualPaymentApi(token);
                                        }

                                        @Override
                                        public void onTokenError(String message) {
                                            stopService();
                                        }
                                    });
                                }else {
                                    stopService();
                                }
                            } else if (response.has("status") && response.getInt("status") == 16) {
                                //jwt token expired or token mismatch
                                SyncingManager.checkToken(true, new SyncingManager.GetTokenCallBack() {
                                    @Override
                                    public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> task) {
                                        // The same first payment is resent with the refreshed
                                        // token, because nothing was removed.
                                        callManualPaymentApi(token);
                                    }

                                    @Override
                                    public void onTokenError(String message) {
                                        stopService();
                                    }
                                });
                            } else {
                                // Any other status stops the service at once. The payment stays at
                                // index 0 and is the first one sent on the next start.
                                stopService(new Intent(context, SyncData.class));
                            }
                        } catch (Exception e) {
                            // The payment stays queued for the next start of the service, and the
                            // service stops here.
                            stopService(new Intent(context, SyncData.class));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Sync service", "Manual payment" + error.toString());
                        myTracePos.stop();
                        // The payment stays queued for the next start of the service.
                        stopService(new Intent(context, SyncData.class));
                    }
                }) {
                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        // Besides the shared headers, this request carries the distributor's date,
                        // date-time and time formats when the user and its settings exist, the
                        // time zone id from LocaleUtil, and supplier_cashier_id when the user has
                        // a supplier cashier.
                        HashMap<String, String> headers = new HashMap<>();
                        try {
                            headers.put("BuildVersion", "20.0.6");
                            headers.put("BuildVersionCode", String.valueOf(706));
                            headers.put("machine_id", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));
                            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null) {
                                headers.put("date_format", UserManager.getUser().getDistributorSettings().getDate_format());
                                headers.put("date_time_format", UserManager.getUser().getDistributorSettings().getDate_time_format());
                                headers.put("time_format", UserManager.getUser().getDistributorSettings().getTime_format());
                            }
                            headers.put("timezone", LocaleUtil.getTimeZoneId());
                            headers.put("jwt_token", jwt_token);
                            // cashier_id is taken from the payment itself, so each payment is sent
                            // under the cashier stored with it, not the one returned by the token
                            // callback.
                            headers.put("cashier_id", requestModel.getCashierId());
                            if (UserManager.getUser() != null) {
                                if (UserManager.getUser().getSupplierCashier() != null) {
                                    headers.put("supplier_cashier_id", String.valueOf(UserManager.getUser().getSupplierCashier().getUser_id()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return headers;
                    }


                };
                requestPosCheckout.setShouldCache(false);
                requestPosCheckout.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                mRequestQueue.add(requestPosCheckout);
            } catch (Throwable e) {
                e.printStackTrace();
                // A failure while building the request hands control back to requestCancelBooking
                // through stopService(), which checks the connection and the pending payments
                // again.
                stopService();
            }
        }else{
            // When offline or with nothing pending, stopService() re-enters requestCancelBooking,
            // which fails the same check and stops the service.
            stopService();
        }
    }
}
