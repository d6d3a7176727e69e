/*
 * Keeps a process-wide cached battery status and charging state in static fields.
 * BatteryLevelReceiver and PowerConnectionReceiver update these fields from broadcast intents. The
 * getters read the sticky ACTION_BATTERY_CHANGED intent only on the first call, while the field is
 * still null. Every update notifies the single registered listener. A level change also posts,
 * replaces or cancels one battery notification under a fixed ID.
 */
package com.pos.mpos.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.pos.mpos.R;

public class BatteryUtil {

    private static final String TAG = "BatteryUtil";

    /**
     * Null until a level broadcast arrives or getBatteryStatus runs for the first time.
     */
    private static BatteryStatus batteryStatus;
    /**
     * Boxed so that null can mean the charging state has not been read yet.
     */
    private static Boolean isCharging;
    /**
     * Only one listener is held; setting a new one replaces the old one, and null stops the
     * notifications.
     */
    private static BatteryStatusListener batteryStatusListener;

    /**
     * Percent thresholds, public and not final, so changing them at runtime changes the cutoffs
     * used in setBatteryStatus.
     */
    public static int BATTERY_THRESHOLD_WARNING = 15;
    public static int BATTERY_THRESHOLD_DISALLOW = 5;
    /**
     * One fixed ID, so the warning and disallow notifications replace each other, and ALLOW
     * cancels whichever is shown.
     */
    public static int NOTIFICATION_BATTERY_ID = 43532;

    public enum BatteryStatus {
        ALLOW,
        WARNING,
        DISALLOW
    }

    //<editor-fold desc="Battery">
    public static class BatteryLevelReceiver extends BroadcastReceiver {
        /**
         * Reads the level from the broadcast intent itself, which must carry EXTRA_LEVEL and
         * EXTRA_SCALE as ACTION_BATTERY_CHANGED does.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calculates and sets the BatteryStatus
            float batteryLevel = getBatteryLevelPercentage(intent);
            Log.i(TAG, String.format("Battery: %s", batteryLevel));
            setBatteryStatus(context, batteryLevel);
            Log.i(TAG, String.format("Battery Status: %s", batteryStatus));
        }
    }

    private static float getBatteryLevelPercentage(Context context) {
        // A null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return getBatteryLevelPercentage(batteryStatus);
    }

    private static float getBatteryLevelPercentage(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The float cast avoids integer division: level 45 with scale 100 gives 45.0, and level 1
        // with scale 4 gives 25.0. If both extras are missing, -1 / -1 * 100 gives 100.0.
        float batteryPercentage = level / (float) scale * 100;
        Log.d(TAG, "Battery Level: " + batteryPercentage);
        return batteryPercentage;
    }

    public static BatteryStatus getBatteryStatus(Context context) {
        // The status is computed here only once. After that it changes only through
        // BatteryLevelReceiver, and this first computation also fires the listener and the
        // notification.
        if (batteryStatus == null) {
            setBatteryStatus(context, getBatteryLevelPercentage(context));
        }
        return batteryStatus;
    }

    /**
     * Notifies the listener on every set, even when the status is unchanged.
     */
    private static void setBatteryStatus(BatteryStatus batteryStatus) {
        BatteryUtil.batteryStatus = batteryStatus;
        if (batteryStatusListener != null) {
            batteryStatusListener.onBatteryLevelChange(batteryStatus);
        }
    }

    private static void setBatteryStatus(Context context, float batteryLevel) {
        // A level above 15 is ALLOW, above 5 up to 15 is WARNING, and 5 or below is DISALLOW; for
        // example 15.5 gives ALLOW, 15.0 WARNING and 5.0 DISALLOW. A NaN level, as from scale 0
        // and level 0, fails every comparison and leaves the status unchanged.
        if (batteryLevel > BATTERY_THRESHOLD_WARNING) {
            setBatteryStatus(BatteryStatus.ALLOW);
            NotificationUtil.cancelNotification(context, NOTIFICATION_BATTERY_ID);
        } else if (batteryLevel <= BATTERY_THRESHOLD_WARNING && batteryLevel > BATTERY_THRESHOLD_DISALLOW) {
            setBatteryStatus(BatteryStatus.WARNING);
            NotificationUtil.createNotification(context,
                    NotificationUtil.Channel.BATTERY_NOTIFICATION_CHANNEL_ID,
                    null,
                    context.getString(R.string.battery_warning_message),
                    null,
                    NOTIFICATION_BATTERY_ID,
                    0,
                    null);
        } else if (batteryLevel <= BATTERY_THRESHOLD_DISALLOW) {
            setBatteryStatus(BatteryStatus.DISALLOW);
            NotificationUtil.createNotification(context,
                    NotificationUtil.Channel.BATTERY_NOTIFICATION_CHANNEL_ID,
                    null,
                    context.getString(R.string.battery_disallow_message),
                    null,
                    NOTIFICATION_BATTERY_ID,
                    0,
                    null);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Battery Charging State">
    public static class PowerConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the charging state only from the received intent's EXTRA_STATUS; a missing
            // extra gives -1, which counts as not charging.
            Boolean _isCharging = getBatteryChargingState(intent);
            setIsCharging(_isCharging);
        }
    }

    private static boolean getBatteryChargingState(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return getBatteryChargingState(batteryStatus);
    }

    private static boolean getBatteryChargingState(Intent batteryStatus) {
        // Are we charging / charged?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts as charging as well, so a plugged-in device at 100% reports true.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL);
        Log.i(TAG, String.format("Charging: %s", isCharging));

        // How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The USB and AC results are only logged; only isCharging is returned.
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        Log.i(TAG, String.format("Charging USB: %s", usbCharge));
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        Log.i(TAG, String.format("Charging AC: %s", acCharge));

        return isCharging;
    }

    public static void setBatteryStatusListener(BatteryStatusListener listener) {
        batteryStatusListener = listener;
    }

    public static Boolean getIsCharging(Context context) {
        // Read once from the sticky intent; later values come only from PowerConnectionReceiver.
        if (isCharging == null) {
            isCharging = getBatteryChargingState(context);
        }
        return isCharging;
    }

    /**
     * Like the status setter, this notifies the listener on every call, whether or not the value
     * changed.
     */
    private static void setIsCharging(Boolean isCharging) {
        BatteryUtil.isCharging = isCharging;
        if (batteryStatusListener != null) {
            batteryStatusListener.onPowerConnectionChange(isCharging);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Battery Interfaces">
    public interface BatteryStatusListener {
        void onBatteryLevelChange(BatteryUtil.BatteryStatus status);
        void onPowerConnectionChange(Boolean isCharging);
    }
    //</editor-fold>

    //<editor-fold desc="Shutdown Receiver">
    public static class ShutdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
    //</editor-fold>
}
