/*
 * Builds the cashier settings screen: defaults from settings_cashier go into the local store, scan
 * settings are disabled when the user's distributor sets a nonzero default supplier cashier, and
 * the chosen cashier's first and last names become the select-cashier summary.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;

public class SelectUserFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.LOCAL), Context.MODE_PRIVATE, R.xml.settings_cashier, false);
        addPreferencesFromResource(R.xml.settings_cashier);
        // Each link of the user chain is null-checked; a default supplier cashier of 0 means none,
        // leaving scan settings editable.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                && UserManager.getUser().getDistributorData().getCashierSetting() != null
                && UserManager.getUser().getDistributorData().getCashierSetting().getDefault_supplier_cashier() != 0) {
            findPreference(getString(R.string.pref_key_scan_settings)).setEnabled(false);
        }
        if (UserManager.getUser() != null &&
                UserManager.getUser().getSupplierCashier() != null) {
            // Summary reads "first last", e.g. "Ana Ruiz"; it is left unchanged when no supplier
            // cashier is set.
            findPreference(getString(R.string.pref_key_scan_category_select_cashier)).setSummary(
                    UserManager.getUser().getSupplierCashier().getFname() + " " +
                            UserManager.getUser().getSupplierCashier().getLname());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
