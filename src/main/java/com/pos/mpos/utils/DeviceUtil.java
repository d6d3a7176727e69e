package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

/**
 * Questions about the device and its installed apps.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * True when an installed app handles the intent action.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        // A null or empty action counts as not handled, and no Intent is built from it.
        if (action == null || action.isEmpty()) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones an implicit startActivity can reach.
        return !context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Keeps the screen on while the activity is shown.
     */
    public static void setKeepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static boolean hasCamera(Context context) {
        // A null context reports no camera instead of throwing. FEATURE_CAMERA_ANY covers front,
        // back and external cameras.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
