/*
 * Gate activity that makes sure the device admin is active and the password meets policy before
 * opening MainActivity. checkPolicyRequirements runs on create and again after every activity
 * result. The user therefore steps through the add-admin screen, then the set-password screen, and
 * the app starts once neither is needed. Cancelling either screen quits the app with a message.
 */
package com.pos.mpos.management;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.utils.AppUtil;

public class StartActivity extends Activity {
    public static final int REQUEST_CODE_SET_NEW_PASSWORD = 4232;
    private Policy policy;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtil.setOrientation(this);

        policy = new Policy(this);
        checkPolicyRequirements();
    }

    private void checkPolicyRequirements() {
        // Order matters because the password check needs an active admin, so enabling the admin
        // comes first.
        if (policy.isAdminShouldBeActive() && !policy.isAdminActive()) {
            // show add activity screen
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, policy.getPolicyAdmin());
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    getString(R.string.pref_key_device_admin_summary));
            startActivityForResult(intent, DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN);
        } else if (policy.isAdminActive() && !policy.isActivePasswordSufficient()) {
            // ask for a new password
            startActivityForResult(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD),
                    REQUEST_CODE_SET_NEW_PASSWORD);
        } else {
            startApp();
        }
    }

    /**
     * Opens MainActivity without finishing this activity.
     */
    private void startApp() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN:
                // A result other than cancel is not trusted as success; it falls through to a
                // fresh check, since the admin or password may still fail policy.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // device admin is required; quit with a message
                    AppUtil.quitApp(this, getString(R.string.device_management_enabled_required));
                    return;
                }
                break;
            case REQUEST_CODE_SET_NEW_PASSWORD:
                if (resultCode == Activity.RESULT_CANCELED) {
                    AppUtil.quitApp(this, getString(R.string.device_management_password_required));
                    return;
                }
                break;
            default:
                break;
        }

        // Also reached for unknown request codes, so every result re-runs the checks and may open
        // another screen or start the app.
        checkPolicyRequirements();
    }
}
