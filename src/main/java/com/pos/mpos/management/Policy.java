package com.pos.mpos.management;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.pos.mpos.R;

/**
 * The device policy the app works under: whether its device admin (DeviceAdmin) must be active,
 * whether it is, and whether the device's lock password meets the quality the admin set.
 */
public class Policy {

    private final Context mContext;
    private final DevicePolicyManager mDPM;
    private final ComponentName mPolicyAdmin;

    public Policy(Context context) {
        mContext = context;
        // getSystemService can return null, which is why isAdminActive checks for it.
        mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mPolicyAdmin = DeviceAdmin.getComponentName(context);
    }

    /**
     * The app's device admin receiver.
     */
    public ComponentName getPolicyAdmin() {
        return mPolicyAdmin;
    }

    /**
     * Whether this build requires the device admin to be active.
     */
    public boolean isAdminShouldBeActive() {
        // This is read from a boolean resource, so each build or resource configuration can set it
        // differently.
        return mContext.getResources().getBoolean(R.bool.admin_should_be_active);
    }

    public boolean isAdminActive() {
        return mDPM != null && mDPM.isAdminActive(mPolicyAdmin);
    }

    /**
     * Whether the device's current password meets the admin's password rules; false while the
     * admin is not active.
     */
    public boolean isActivePasswordSufficient() {
        if (!isAdminActive()) {
            return false;
        }
        try {
            // A SecurityException, thrown when the admin lacks the password policy, counts as not
            // sufficient.
            return mDPM.isActivePasswordSufficient();
        } catch (SecurityException e) {
            return false;
        }
    }
}
