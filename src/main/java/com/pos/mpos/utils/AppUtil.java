/*
 * Static helpers for app-wide actions: restarting or quitting the app, opening the dialer or a
 * mail app, forcing portrait, showing a full-width top toast and recognising full-day time slots.
 * restartApp schedules MainActivity through AlarmManager before it kills the process, so the alarm
 * must be set before System.exit. setImplicitIntent wires a view's clicks to makeEMail or
 * makeCall. The full-day checks compare slot text against the 00:00 to 23:59 range, in both its
 * hyphenated and spaced forms.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;

public final class AppUtil {

    private static final String TAG = "AppUtil";

    ///**
    // * Method to restart the app
    // *
    // * @param context application context to launch the activity
    // */
    public static void restartApp(Context context) {

        ///**
        // * Restart the app after 100ms
        // */
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is added from API 23, because API 31 and later reject a PendingIntent
            // that sets neither mutability flag. FLAG_UPDATE_CURRENT with the fixed request code
            // reuses one PendingIntent across calls instead of creating another.
            pendingIntent = PendingIntent.getActivity(context, 123456, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        } else {
            pendingIntent = PendingIntent.getActivity(context, 123456, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake the device. The alarm is held by the
        // system, so it still fires 100 ms later, after exit has killed this process.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

        // Ends the whole process with no further lifecycle callbacks, so nothing after this line
        // runs.
        System.exit(0);
    }

    ///**
    // * Method to close the app from the device
    // *
    // * @param activity from which this method is called
    // * @param message based on the logic of the app
    // */
    public static void quitApp(Activity activity, String message) {
        // The toast is shown before finishing; finish closes only this activity, not the process
        // or other activities in the task.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

        ///**
        // * Log the event
        // *
        // * @see FirebaseCrashlytics
        // */
        FirebaseCrashlytics.getInstance().log(message);
        FirebaseCrashlytics.getInstance().log("6" + TAG + message);

        ///**
        // * Quit the app
        // */
        activity.finish();
    }

    /**
     * Always false, so every check on it takes the false path; isHostApp and isEvanEvansApp below
     * behave the same way.
     */
    public static boolean isBlueApp() {
        return false;
    }

    public static boolean isHostApp() {
        return false;
    }



    public static boolean isEvanEvansApp() {
        return false;
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout. LARGE and XLARGE count as tablet, so a NORMAL phone
        // screen returns false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setOrientation(Activity context) {

        // Only forces portrait; when the resource is false, the activity's orientation is left as
        // it is.
        if (context.getResources().getBoolean(R.bool.portrait_only)) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void showCustomToast(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View custom_toast_container = inflater.inflate(R.layout.custom_toast, null);

        Toast customtoast = new Toast(context);
        customtoast.setDuration(Toast.LENGTH_LONG);
        customtoast.setMargin(0, 0);
        // TOP with FILL_HORIZONTAL, the zero margins and the MATCH_PARENT params below make the
        // toast span the full width at the top of the screen.
        customtoast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        custom_toast_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        customtoast.setView(custom_toast_container);
        customtoast.show();
    }

    public static void makeCall(Context context, String number) {

        // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed and
        // the user must press call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));

        // A device with no dialer throws ActivityNotFoundException; it is logged and otherwise
        // ignored.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().log(TAG + " no dialer available");
        }

    }

    public static void makeEMail(Context context, String email) {

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // SENDTO with a bare mailto: URI limits matches to mail apps, and the address goes in
        // EXTRA_EMAIL as a one-element array.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        // If no mail app resolves, nothing happens and nothing is logged, unlike makeCall.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
    }

    public static void setImplicitIntent(View view, boolean enable, boolean isMail, String data, Context context) {

        // Disabled, null or empty data clears the click listener, so a reused view does not keep
        // an action from earlier data.
        if (enable && data != null && !data.isEmpty()) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMail)
                        makeEMail(context, data);
                    else {
                        makeCall(context, data);
                    }
                }
            });
        } else {

            view.setOnClickListener(null);
        }
    }

    /**
     * Both checks must hold: interval is day or days in any case, and the range is the full day.
     * Example: ("Days", "00:00", "23:59") gives true; ("hour", "00:00", "23:59") gives false.
     */
    public static boolean isFullDayTypeSlot(String interval, String from, String to) {
        return (interval.equalsIgnoreCase("day") || interval.equalsIgnoreCase("days")) && isFullDaySlot(from, to);
    }

    private static boolean isFullDaySlot(String from, String to) {
        return (from + "-" + to).equalsIgnoreCase("00:00-23:59") || (from + " - " + to).equalsIgnoreCase("00:00 - 23:59");
    }

    /**
     * Same test as the private isFullDaySlot, exposed publicly.
     */
    public static boolean getFullDaySlot(String startTime, String endTime) {
        return (startTime + "-" + endTime).equalsIgnoreCase("00:00-23:59") || (startTime + " - " + endTime).equalsIgnoreCase("00:00 - 23:59");
    }

    public static String getFullDaySlot(String timeSlot) {
        // Example: "00:00 - 23:59" becomes "Day", while "10:00 - 11:00" is returned unchanged.
        return timeSlot.equalsIgnoreCase("00:00-23:59") || timeSlot.equalsIgnoreCase("00:00 - 23:59") ? "Day" : timeSlot;
    }

}
