/*
 * Sends locally stored offline peak-hours entries to the sync endpoint one at a time, then uploads
 * pending voucher-exception files to Firebase Storage before the service stops itself.
 * onStartCommand gets a token through SyncingManager. callPeakHoursApi then posts the first stored
 * entry. Each confirmed response removes that entry, saves the list back to Prefs and fetches a
 * token again for the next entry. Every end path goes through the private stopService(), including
 * a confirmed response with an empty list, an error, an unexpected status and missing data. While
 * online, stopService() uploads the newest voucher exception and repeats until none remain.
 */
package com.pos.mpos.shop.ordercompleted.offlinemanagment.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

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
import com.pos.mpos.R;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.common.imagepicker.utils.FileUtils;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.printing.formats.syncingrequest.SyncingManager;
import com.pos.mpos.prioscanner.modal.VoucherExceptionOfflineList;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncOfflinePeakHours extends Service {
 /**
  * Set in onStartCommand and read for the request queue and the machine_id header, so
  * callPeakHoursApi depends on onStartCommand having run first.
  */
 Context context;
    /**
     * Created lazily on the first call and reused for every entry; onDestroy stops it and clears
     * the reference.
     */
    private RequestQueue requestQueue;

    public SyncOfflinePeakHours() {

    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // The foreground notification is shown on the general channel, labelled with this class's
        // simple name and id 1, before any token or network work starts.
        NotificationUtil.startForeGroundNotification(SyncOfflinePeakHours.this, NotificationUtil.Channel.GENERAL_NOTIFICATION_CHANNEL_ID, this.getClass().getSimpleName(), 1);

        // checkToken(false) asks for a token without forcing a refresh. The sync starts only in
        // onTokenSuccess, and a token failure ends the run through stopService().
        SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
            @Override
            public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> authResult) {

                callPeakHoursApi(cashierId,token);
            }

            @Override
            public void onTokenError(String message) {
                stopService();
            }
        });
        // START_STICKY lets the system restart the service after it is killed; the intent is never
        // read, so a restart with a null intent runs the same sync.
        return START_STICKY;
    }

    /**
     * Sends exactly one entry per call, the head of the stored list, and the next call is chained
     * from the response listener, so entries leave in stored order. A null token or cashier id, no
     * stored object, or an empty list all go straight to stopService().
     */
    public void callPeakHoursApi(String cashierId, String token) {

        if (token != null && cashierId != null) {
            PeakHoursOfflineAmountManagement peakHoursOfflineAmountManagement = Prefs.with(this).getObject(getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
            if (peakHoursOfflineAmountManagement != null && peakHoursOfflineAmountManagement.getPeakHoursData() != null
                    && peakHoursOfflineAmountManagement.getPeakHoursData().size() > 0) {
                PeakHoursOfflineAmountManagement.PeakHoursData peakHoursData = peakHoursOfflineAmountManagement.getPeakHoursData().get(0);


                // One queue is reused for every call, and its cache is cleared so no stored
                // response can count as a confirmation.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                RequestQueue rq = requestQueue;
                rq.getCache().clear();
                try {

                    // search_key is always the literal paymentType, while search_value carries
                    // this entry's payment type.
                    JSONObject paramObject = new JSONObject();
                    paramObject.put("path", peakHoursData.getPath());
                    paramObject.put("search_key", "paymentType");
                    paramObject.put("search_value", peakHoursData.getPaymentType());
                    paramObject.put("amount", peakHoursData.getAmount());
                    paramObject.put("is_refunded", peakHoursData.isRefunded());
                    paramObject.put("index", peakHoursData.getIndex());
                    paramObject.put("payments", peakHoursData.getPayments());

                    // The trace is stopped in both the success and the error listener, so it spans
                    // the whole round trip of this one request.
                    Trace networkTrace = FirebasePerformance.startTrace("API_CALL");
                    networkTrace.putAttribute("URL", Endpoints.getSyncPeakHours());
                    JsonObjectRequest customJsonObjectRequest =
                            new JsonObjectRequest(Request.Method.POST, Endpoints.getSyncPeakHours(),
                                    paramObject, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    networkTrace.stop();
                                    try {
                                        // Status 1 confirms the entry. It is removed from the list
                                        // read before the request, and that list is saved over the
                                        // stored one. Example: with three stored entries, the
                                        // first confirmation leaves two, so a token is fetched and
                                        // the new head is sent. After the third, the size is 0 and
                                        // stopService() runs. A missing status or any value other
                                        // than 1 and 16 ends the run with the entry still stored.
                                        if (response.has("status") && response.getInt("status") == 1) {
                                            peakHoursOfflineAmountManagement.getPeakHoursData().remove(0);
                                            Prefs.with(context).save(getString(R.string.pref_key_sync_firebase_peak_hours), peakHoursOfflineAmountManagement);
                                            if (peakHoursOfflineAmountManagement.getPeakHoursData().size() > 0) {
                                                SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
                                                    @Override
                                                    public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> authResult) {
                                                        callPeakHoursApi(cashierId,token);
                                                    }

                                                    @Override
                                                    public void onTokenError(String message) {
                                                        stopService();
                                                    }
                                                });
                                            } else {
                                                stopService();
                                            }
                                        } else if (response.has("status") && response.getInt("status") == 16) {
                                            // Token expired: fetch a fresh one and retry
                                            SyncingManager.checkToken(true, new SyncingManager.GetTokenCallBack() {
                                                @Override
                                                public void onTokenSuccess(String token, String cashierId, Task<GetTokenResult> authResult) {

                                                    callPeakHoursApi(cashierId,token);
                                                }

                                                @Override
                                                public void onTokenError(String message) {
                                                    stopService();
                                                }
                                            });
                                        } else {
                                            stopService();
                                        }

                                    } catch (Exception e) {
                                        // Any exception while reading the response, such as a
                                        // non-integer status, ends the run without removing the
                                        // entry.
                                        stopService();
                                        e.printStackTrace();
                                    }
                                }
                            },
                                    new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            networkTrace.stop();
                                            // Any Volley error, including the timeout set below,
                                            // ends the run and leaves the entry stored for a later
                                            // start.
                                            stopService();
                                        }
                                    }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    // Headers are built on each send. If reading the device id
                                    // throws, the catch keeps only the headers already added, so
                                    // the request goes out without jwt_token and cashier_id.
                                    Map<String, String> headers = new HashMap<String, String>();
                                    try {
                                        headers.put("BuildVersion", "20.0.6");
                                        headers.put("BuildVersionCode", String.valueOf(706));
                                        headers.put("machine_id", (Settings.System.getString(context.getContentResolver(),
                                                Settings.Secure.ANDROID_ID)).replace(".", ""));
                                        headers.put("jwt_token", token);
                                        headers.put("cashier_id", cashierId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return headers;
                                }
                            };
                    customJsonObjectRequest.setShouldCache(false);
                    // DefaultRetryPolicy(15000, 0, 1) means a 15-second timeout, no automatic
                    // retries and a backoff multiplier of 1.
                    customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1));
                    rq.add(customJsonObjectRequest);
                } catch (Throwable e) {
                    e.printStackTrace();
                    stopService();
                }
            } else {
                stopService();
            }
        } else {
            stopService();
        }
    }

    /**
     * Runs at every end point of the peak-hours sync. Online with stored entries, it uploads the
     * last voucher exception; on success it removes it, saves the list and calls itself again, so
     * the list drains from its end. Offline or with nothing stored, the platform
     * stopService(Intent) ends the service at once. stopService() with no argument is this method,
     * not the platform one.
     */
    private void stopService() {
        if (NetworkUtil.getConnectivityStatusString(this)) {
            VoucherExceptionOfflineList voucherObj = Prefs.with(this).getObject(this.getString(R.string.pref_key_sync_upload_voucher_exceptions), VoucherExceptionOfflineList.class, null);
            Log.e("service peak hours", "service peak hours");
            if (voucherObj != null && voucherObj.getVoucherExceptionOfflineDetails() != null && voucherObj.getVoucherExceptionOfflineDetails().size() > 0) {
                ArrayList<VoucherExceptionOfflineList.VoucherExceptionOfflineDetails> voucherExceptionOfflineDetails = voucherObj.getVoucherExceptionOfflineDetails();
                Log.e("service peak hours", "service peak hours start");
                // The target is the last entry's storage path under the main storage reference,
                // and the payload is that entry's base64 field passed through
                // FileUtils.decodeBase64.
                MyFireBaseStorage.uploadFile(MyFireBaseStorage.getMainRef().
                                child(voucherExceptionOfflineDetails.get(voucherExceptionOfflineDetails.size() - 1).getStoragePath())
                        , FileUtils.decodeBase64(voucherExceptionOfflineDetails.get(voucherExceptionOfflineDetails.size() - 1).getBase64()), new MyFireBaseStorage.StorageListener() {
                            @Override
                            public void onUploadCompleted(Uri downloadUrl) {
                                Log.e("service peak hours", "service peak hours upload");
                                // The list is read again from Prefs, and whatever is last in it at
                                // this moment is removed and saved.
                                VoucherExceptionOfflineList voucherObj = Prefs.with(SyncOfflinePeakHours.this).getObject(SyncOfflinePeakHours.this.getString(R.string.pref_key_sync_upload_voucher_exceptions), VoucherExceptionOfflineList.class, null);

                                if (voucherObj != null && voucherObj.getVoucherExceptionOfflineDetails() != null && voucherObj.getVoucherExceptionOfflineDetails().size() > 0) {
                                    ArrayList<VoucherExceptionOfflineList.VoucherExceptionOfflineDetails> voucherExceptionOfflineDetails = voucherObj.getVoucherExceptionOfflineDetails();
                                    voucherObj.getVoucherExceptionOfflineDetails().remove(voucherExceptionOfflineDetails.get(voucherExceptionOfflineDetails.size() - 1));
                                    Prefs.with(SyncOfflinePeakHours.this).save(SyncOfflinePeakHours.this.getString(R.string.pref_key_sync_upload_voucher_exceptions), voucherObj);
                                }
                                stopService();
                            }

                            @Override
                            public void onDownloadCompleted(Object files) {
                                // This callback stops the service without changing the stored
                                // list, so the entry being uploaded remains for a later run.
                                stopService(new Intent(SyncOfflinePeakHours.this, SyncOfflinePeakHours.class));
                                Log.e("service peak hours", "service peak hours error");
                            }
                        });
            } else {
                stopService(new Intent(this, SyncOfflinePeakHours.class));
            }
        } else{
            stopService(new Intent(this, SyncOfflinePeakHours.class));
        }
    }

    @Override
    public void onDestroy(){
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // service is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
