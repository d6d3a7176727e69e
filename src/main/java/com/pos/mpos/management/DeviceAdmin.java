/*
 * Device admin receiver that locks the device into a single-app point-of-sale setup when the app
 * is device owner, and lifts those locks again when the admin is disabled. Android calls onEnabled
 * and onDisabled, and both load the DevicePolicyManager into mDPM before calling setPolicies.
 * setPolicies takes one boolean and either adds or clears each restriction, so the same list
 * drives both lockdown and release. setUserRestriction and enableStayOnWhilePluggedIn read mDPM,
 * so they work only after one of those callbacks has set it. When provisioning completes, the
 * receiver names the profile and opens MainActivity.
 */
package com.pos.mpos.management;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;

public class DeviceAdmin extends DeviceAdminReceiver {
    private static final String TAG = "DeviceAdmin";
    private static final long TIMEOUT_SECONDS = 300;
    /**
     * Zero in STAY_ON_WHILE_PLUGGED_IN means no plug type keeps the screen on.
     */
    private static final String DONT_STAY_ON = "0";
    /**
     * Bitmask of all three plug types as a decimal string: AC 1 | USB 2 | WIRELESS 4 = 7, so the
     * global setting becomes "7" and the screen stays on for any power source.
     */
    private static final String Battery_PLUGGED_ANY = Integer.toString(
    BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_WIRELESS);

    /**
     * StartActivity uses this request code when it opens the add-admin screen, and matches it
     * again in onActivityResult.
     */
    public static final int REQUEST_CODE_ENABLE_ADMIN = 65;

    /**
     * Set in onEnabled and onDisabled and null before either runs, so the private helpers that use
     * it must not be called earlier.
     */
    DevicePolicyManager mDPM;

    /**
     * Identifies this receiver as the admin component in DevicePolicyManager calls; it is built
     * from the application context, so any caller context yields the same component.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), DeviceAdmin.class);
    }

    /**
     * Formats msg into the admin status string resource and shows the result briefly.
     */
    void showToast(Context context, String msg) {
        String status = context.getString(R.string.admin_receiver_status, msg);
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
    }

    /**
     * Global settings can be written only by a device owner; callers reach here only after
     * isDeviceOwnerApp has returned true.
     */
    private void enableStayOnWhilePluggedIn(boolean enabled, Context context) {
        if (enabled) {
            mDPM.setGlobalSetting(
                getWho(context),
                Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                Battery_PLUGGED_ANY);
        } else {
            mDPM.setGlobalSetting(getWho(context), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, DONT_STAY_ON);
        }
    }

    /**
     * Applies the lockdown when active is true and undoes the same steps when it is false; each
     * step maps the flag to an add/clear or enable/disable pair, so the two runs mirror each
     * other.
     */
    private void setPolicies(Context context, boolean active) {
        // set user restrictions
        setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, active, context);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active, context);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active, context);
        setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, active, context);
        setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, active, context);
        setUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER, active, context);
        setUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING, active, context);
        setUserRestriction(UserManager.DISALLOW_INSTALL_APPS, active, context);
        setUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, active, context);
        setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, active, context);

        // keep the screen on while plugged in
        enableStayOnWhilePluggedIn(active, context);

        // These restriction constants and DevicePolicyManager calls don't exist on older API
        // levels: data roaming needs N, while keyguard, status bar, safe boot and the update
        // policy need M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setUserRestriction(UserManager.DISALLOW_DATA_ROAMING, active, context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mDPM.setKeyguardDisabled(getWho(context), active);
            mDPM.setStatusBarDisabled(getWho(context), active);
            setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active, context);

            // install system updates only in the 01:00-02:00 window
            if (active !=  false) {
                // The window bounds are minutes after midnight, so 60 is 01:00 and 120 is 02:00.
                mDPM.setSystemUpdatePolicy(getComponentName(context), SystemUpdatePolicy
                        .createWindowedInstallPolicy(60, 120));
            } else {
                // Passing null removes the update policy, and the device returns to its default
                // update behaviour.
                mDPM.setSystemUpdatePolicy(getComponentName(context), null);
            }
        }

        // While active, lock task mode is allowed only for this app's package; an empty array
        // removes every allowed package.
        String[] packages = active ? new String[]{context.getPackageName()} : new String[0];
        mDPM.setLockTaskPackages(getComponentName(context), packages);

        // make MainActivity the persistent home screen
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        // Adding the HOME filter makes MainActivity the launcher without asking the user; clearing
        // by package removes every persistent preference this package set, including this one.
        if (active) {
            mDPM.addPersistentPreferredActivity(
                    getWho(context),
                    filter,
                    new ComponentName(
                            context.getPackageName(),
                            MainActivity.class.getName()
                    )
            );
        } else {
            mDPM.clearPackagePersistentPreferredActivities(
                    getWho(context),
                    context.getPackageName()
            );
        }
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context, context.getString(R.string.admin_receiver_status_enabled));

        // Fetch the manager before any policy call, because a fresh receiver instance may handle
        // each broadcast and mDPM would otherwise be unset.
        mDPM = getManager(context);
        // 5 * 60 * 1000 = 300000 ms, a five-minute limit before the device locks.
        mDPM.setMaximumTimeToLock(getWho(context), 5 * 60 * 1000L);
        mDPM.setStorageEncryption(getWho(context), true);
        // SOMETHING requires some kind of password but sets no minimum strength.
        mDPM.setPasswordQuality(getWho(context), DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);

        // Lockdown policies need device owner rights; a plain admin gets only the lock, encryption
        // and password settings above, and the missing owner status is logged to Crashlytics.
        if (mDPM.isDeviceOwnerApp(context.getPackageName())) {
            Log.d(TAG, "The app is the device owner.");
            setPolicies(context, true);
        } else {
            FirebaseCrashlytics.getInstance().log("6" + TAG + "The app is not the device owner.");
        }
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        DevicePolicyManager manager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName component = getComponentName(context);

        // name the profile
        manager.setProfileName(component, context.getString(R.string.profile_name));

        // launch the main screen
        Intent launch = new Intent(context, MainActivity.class);
        // NEW_TASK is required because a receiver context has no activity task to start into.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    /**
     * With disallow true the restriction is added for this admin, with false it is cleared; mDPM
     * must already be set.
     */
    private void setUserRestriction(String restriction, boolean disallow, Context context) {
        if (disallow) {
            mDPM.addUserRestriction(getWho(context), restriction);
        } else {
            mDPM.clearUserRestriction(getWho(context), restriction);
        }
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows the returned text to the user in its confirm dialog before removing the
        // admin.
        return context.getString(R.string.admin_receiver_status_disable_warning);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        showToast(context, context.getString(R.string.admin_receiver_status_disabled));
        super.onDisabled(context, intent);

        // Fetched again because this receiver instance may not be the one that ran onEnabled; the
        // device-owner check then decides whether setPolicies(false) undoes the lockdown.
        mDPM = getManager(context);

        if (mDPM.isDeviceOwnerApp(context.getPackageName())) {
            Log.d(TAG, "The app is the device owner.");
            setPolicies(context, false);
        } else {
            FirebaseCrashlytics.getInstance().log("6" + TAG + "The app is not the device owner.");
        }
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showToast(context, context.getString(R.string.admin_receiver_status_pw_changed));
    }
}
