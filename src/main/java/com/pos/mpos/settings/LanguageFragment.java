/*
 * Shows the language settings. The row for the device language shows the system language and opens
 * the system locale settings, and the cashier language row shows the display name of the app
 * language saved in the user's account preferences. When user settings change, the screen is
 * inflated again.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;

import java.util.Locale;
import java.util.Map;

public class LanguageFragment extends BaseFragment {



    @Override
    public void onUserSettingsChanged(Map<String, ?> changedPreferences, Context activity) {
        // Clearing the screen first stops a second inflation from adding duplicate rows on top of
        // the old ones.
        setPreferenceScreen(null);
        addPreferencesFromResource(R.xml.settings_language);
        setupLanguagePreferences();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults from the XML are written into the account file whose name setupSettings
        // returns; with readAgain false they are applied only once per file.
        PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.ACCOUNT), Context.MODE_PRIVATE,R.xml.settings_language,false);
        addPreferencesFromResource(R.xml.settings_language);
        setupLanguagePreferences();
    }

    private void setupLanguagePreferences() {
        // Reads the system configuration rather than the app's, so the summary follows the device
        // language even when the app uses another.
        Locale current = Resources.getSystem().getConfiguration().locale;
        Preference preferenceSelectDeviceLanguage = findPreference(getString(R.string.pref_key_ui_select_language_device));
        preferenceSelectDeviceLanguage.setSummary(current.getDisplayLanguage());
        preferenceSelectDeviceLanguage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                startActivityForResult(intent, 1234);
                return true;
            }
        });
        if (UserManager.getUser()!=null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
            SharedPreferences accountSharedPreferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT);
            // Falls back to the distributor's default language code, or none when distributor
            // settings are missing.
            String key = accountSharedPreferences.getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), UserManager.getUser().getDistributorSettings() != null ? UserManager.getUser().getDistributorSettings().getDefault_language_code() : null);
            // The summary is only set when the language code is a key of the distributor's
            // languages map; the row then shows that map's value, e.g. code key "de" showing the
            // name stored for it.
            if (key != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().containsKey(key)) {
                findPreference(getString(R.string.pref_key_scan_category_select_cashier_language)).setSummary(UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().get(key));
            }
        }
    }


}
