package com.pos.mpos.prioscanner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.prioscanner.listener.ApiPrioConfirmedPass;
import com.pos.mpos.prioscanner.modal.OfflineConfirmedPassListModal;
import com.pos.mpos.prioscanner.modal.OfflineRedeemManager;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.NotificationUtil;

import org.json.JSONObject;

/**
 * The offline allowed passes are synced with server using this service, one pass at a time,
 * starting from the last one in the stored list.
 */

public class SyncOfflineRedeemPasses extends Service implements ApiPrioConfirmedPass {
    Context context;
    private ApiHandler apiHandler;
    // JSON of the pass whose confirm request is awaiting a reply, or null when none is.
    private String sentPassJson;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start posts the foreground notification and sends the last stored pass unless a pass is
     * already awaiting its reply; START_STICKY
     * lets the system restart the service, which re-reads the list from prefs.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        NotificationUtil.startForeGroundNotification(this, NotificationUtil.Channel.GENERAL_NOTIFICATION_CHANNEL_ID,
                getClass().getSimpleName(), 1);
        if (sentPassJson == null) {
            callConfirmPassApi();
        }
        return START_STICKY;
    }

    /**
     * Sends only the last pass in the stored list; the rest are sent one by one from
     * onConfirmedPass. An empty or absent list stops the service.
     */
    private void callConfirmPassApi() {
        OfflineRedeemManager offlineRedeemManager = null;
        try {
            offlineRedeemManager = Prefs.with(this)
                    .getObject(getString(R.string.pref_key_ui_prio_offline_confirm_pass),
                            OfflineRedeemManager.class, null);
            if (offlineRedeemManager != null && offlineRedeemManager.getOfflineConfirmedPassListModals().size() > 0) {
                apiHandler = new ApiHandler(this);
                // Sends the last element; its JSON is kept so that the confirmed entry is found
                // again even when passes were stored meanwhile.
                OfflineConfirmedPassListModal confirmPassModal = offlineRedeemManager.getOfflineConfirmedPassListModals().get(offlineRedeemManager.getOfflineConfirmedPassListModals().size() - 1);
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                String passJson = gson.toJson(confirmPassModal);
                jsonObject = new JSONObject(passJson);
                sentPassJson = passJson;
                apiHandler.providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
            } else {
                stopService();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the last stored entry matching the pass awaiting its reply, or -1.
     */
    private int indexOfSentPass(OfflineRedeemManager offlineRedeemManager) {
        Gson gson = new Gson();
        for (int i = offlineRedeemManager.getOfflineConfirmedPassListModals().size() - 1; i >= 0; i--) {
            if (gson.toJson(offlineRedeemManager.getOfflineConfirmedPassListModals().get(i)).equals(sentPassJson)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stops this service through an explicit intent for its own class, so every start request ends
     * together.
     */
    private void stopService() {
        Intent serviceIntent = new Intent(this, SyncOfflineRedeemPasses.class);
        stopService(serviceIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Error callbacks only clear the pass awaiting its reply: the pass stays stored and the chain of
     * requests stops until the service is started again.
     */
    @Override
    public void OnGroupCheckinConfirm(String error) {
        sentPassJson = null;
    }

    @Override
    public void onAuthorizationError(String error) {
        sentPassJson = null;

    }


    @Override
    public void onFailureConfirmPass(String error) {
        sentPassJson = null;
    }

    @Override
    public void onVolleyError(VolleyError error) {
        sentPassJson = null;
    }


    /**
     * A confirmed pass is the stored entry matching the pass that was sent. It is removed and saved,
     * and then the next last entry is sent.
     */
    @Override
    public void onConfirmedPass(ScannerModalWithoutTicketsListingModal passlDetailsModal) {
        OfflineRedeemManager offlineRedeemManager = null;
        try {
            offlineRedeemManager = Prefs.with(this)
                    .getObject(getString(R.string.pref_key_ui_prio_offline_confirm_pass),
                            OfflineRedeemManager.class, null);
            if (offlineRedeemManager != null && offlineRedeemManager.getOfflineConfirmedPassListModals().size() > 0) {
                // The shortened list is saved before the next request, so a restart never sends an
                // already confirmed pass again.
                int sentIndex = indexOfSentPass(offlineRedeemManager);
                sentPassJson = null;
                if (sentIndex >= 0) {
                    offlineRedeemManager.getOfflineConfirmedPassListModals().remove(sentIndex);
                }
                Prefs.with(this).save(getString(R.string.pref_key_ui_prio_offline_confirm_pass), offlineRedeemManager);
                // Stops once the list is empty, after the save, so the stored list is left empty
                // and not stale.
                if (offlineRedeemManager.getOfflineConfirmedPassListModals().isEmpty()) {
                    stopService();
                    return;
                }
                apiHandler = new ApiHandler(this);
                OfflineConfirmedPassListModal confirmPassModal = offlineRedeemManager.getOfflineConfirmedPassListModals().get(offlineRedeemManager.getOfflineConfirmedPassListModals().size() - 1);
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                String passJson = gson.toJson(confirmPassModal);
                jsonObject = new JSONObject(passJson);
                sentPassJson = passJson;
                apiHandler.providePrioScannerConfirmPassApi().requestPrioScannerConfirmedPass(jsonObject, this);
            } else {
                stopService();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
