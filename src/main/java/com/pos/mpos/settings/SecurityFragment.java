/*
 * Builds the security settings screen from settings_security, disables the smartlock delete entry
 * and, below Android N, the fingerprint entry. It wires the device-administrator switch to
 * DevicePolicyManager through componentName from DeviceAdmin. The switch always shows the real
 * admin state. When Policy requires admin, the switch is locked; otherwise turning it on opens the
 * system add-admin screen and waits for onActivityResult to set the switch, and turning it off
 * removes the admin at once.
 */
package com.pos.mpos.settings;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import com.pos.mpos.R;
import com.pos.mpos.management.DeviceAdmin;
import com.pos.mpos.management.Policy;

public class SecurityFragment extends BaseFragment {
    SwitchPreference deviceAdmin;
    ComponentName componentName;
    DevicePolicyManager mDPM;

    /**
     * Depends on mDPM and componentName, both set in onCreate, so it cannot run before onCreate.
     */
    private boolean isActiveAdmin() {
        return mDPM.isAdminActive(componentName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Must match the request code passed to startActivityForResult below. The switch is
            // reset to the actual admin state because the user may have refused in the system
            // screen.
            case DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN:
                boolean active = isActiveAdmin();
                deviceAdmin.setChecked(active);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("args", "Arguments: " + getArguments());
        // This overload writes defaults into the app's default shared preferences, unlike the
        // fragments that pass setupSettings.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.settings_security, false);
        addPreferencesFromResource(R.xml.settings_security);
        setPreferenceBehaviour();
        DeviceAdmin mDA = new DeviceAdmin();
        componentName = mDA.getWho(getActivity());
        mDPM = ((DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE));
        deviceAdmin = (SwitchPreference) findPreference(getString(R.string.pref_key_device_administrator));
        boolean active = isActiveAdmin();
        // Shows the actual admin state, not any stored switch value.
        deviceAdmin.setChecked(active);
        Policy policy = new Policy(getActivity());
        boolean adminShouldBeActive = policy.isAdminShouldBeActive();
        // A policy that requires admin leaves the switch disabled, so the user cannot revoke admin
        // here.
        if (adminShouldBeActive) {
            deviceAdmin.setEnabled(false);
        } else {
            deviceAdmin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean val = (Boolean) newValue;
                    boolean curval = isActiveAdmin();
                    // Equal values need no system call and the change is accepted as is.
                    if (val != curval) {
                        if (val) {
                            Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                            adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.pref_key_device_admin_summary));
                            startActivityForResult(adminIntent, DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN);
                            // Returning false keeps the switch unchanged; onActivityResult sets it
                            // from the real state once the system screen closes.
                            return false;
                        } else {
                            // Removal takes effect immediately, so the change is accepted.
                            mDPM.removeActiveAdmin(componentName);
                        }
                    }
                    return true;
                }
            });
        }
    }

    void setPreferenceBehaviour() {
        Preference deletePreference = findPreference(getString(R.string.pref_key_smartlock_delete));
        // Disabled and not selectable, so its click listener below cannot fire while these
        // settings hold; setShouldDisableView greys the row.
        deletePreference.setEnabled(false);
        deletePreference.setSelectable(false);
        deletePreference.setShouldDisableView(true);
        deletePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.pref_key_smartlock_delete_title))
                        .setMessage(R.string.smartlock_remove_account)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                return true;
            }
        });

        // Below API 24 the fingerprint entry is greyed out and cannot be selected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Preference fingerprintPreference = findPreference(getString(R.string.pref_enable_fingerprint_to_authenticate_key));
            fingerprintPreference.setEnabled(false);
            fingerprintPreference.setSelectable(false);
            fingerprintPreference.setShouldDisableView(true);
        }
    }
}
