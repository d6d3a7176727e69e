/*
 * Broadcast receiver that, for each broadcast it gets, checks which of four sync services are
 * already running and starts only the missing ones. The running check scans the ActivityManager's
 * list of running services by class name. Starting goes through a helper that uses the
 * foreground-service call on API 26 and later and swallows IllegalStateException.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.pos.mpos.printing.formats.syncingrequest.syncing.service.SyncData;
import com.pos.mpos.prioscanner.service.SyncOfflineRedeemPasses;
import com.pos.mpos.shop.ordercompleted.cancelorders.service.SyncOfflineCancelOrders;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Matches on the fully qualified class name; from API 26 getRunningServices is deprecated and
     * reports only the caller's own services.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Each check-and-start is independent, so a service that fails to start does not stop the
        // remaining ones from being tried.
        if (!isMyServiceRunning(SyncData.class,context))
            startService(context, new Intent(context, SyncData.class));
        if (!isMyServiceRunning(SyncOfflineRedeemPasses.class,context))
            startService(context, new Intent(context, SyncOfflineRedeemPasses.class));
        if (!isMyServiceRunning(SyncOfflineCancelOrders.class,context))
            startService(context, new Intent(context, SyncOfflineCancelOrders.class));
        if (!isMyServiceRunning(SyncOfflinePeakHours.class,context)){
            startService(context, new Intent(context, SyncOfflinePeakHours.class));
        }


    }


    /**
     * API 26 and later take the foreground-service path; earlier levels use plain
     * startService.
     */
    private void startService(Context context, Intent i) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, i);
            } else {
                context.startService(i);
            }
        } catch (IllegalStateException e) {
            // A refused start is only logged; nothing retries it until the next broadcast reaches
            // onReceive.
            e.printStackTrace();
        } }



}
