/*
 * Base for the settings screens. It registers with UserManager for the fragment's lifetime and,
 * while resumed, listens for shared preference changes to keep list and text summaries matching
 * their values. setupSettings points the preference manager at a per-user file. The UserManager
 * callbacks are empty so subclasses override only the ones they need.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.shop.SellTicketActivity;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, UserManager.UserManagerCallBack {

    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());
        UserManager.addListener(this);
    }

    /**
     * Must run before addPreferencesFromResource so the inflated preferences read and write the
     * per-user file for prefType; with no user or user ID the initial empty name is passed on
     * unchanged.
     */
    final String setupSettings(UserPref.PrefType prefType) {
        String prefName = "";
        if (UserManager.getUser() != null && UserManager.getUser().getUserID() != null)
            prefName = UserPref.getsInstance(UserManager.getUser().getUserID()).getmPreferenceName(prefType);
        getPreferenceManager().setSharedPreferencesName(prefName);
        return prefName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.removeListener(this);
    }

    /**
     * A list shows its selected entry's label rather than its stored value, and an edit-text shows
     * its text; any other type keeps its summary. The key argument is not read.
     */
    public void updatePreference(Preference preference, String key) {
        if (preference == null) return;
        try {
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                preference.setSummary(listPreference.getEntry());
            } else if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                preference.setSummary(editTextPreference.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        updatePreference(findPreference(key), key);
        // A change to the concatenated tickets setting raises a static flag on SellTicketActivity
        // so that screen can react the next time it checks it.
        if (key.equals(getString(R.string.pref_key_ui_concat_tickets))){
            SellTicketActivity.ticketSizeChanged = true;
        }
    }


    /**
     * Walks groups recursively, so rows inside nested categories and screens also get their
     * summaries.
     */
    private void initSummary(Preference p) {
        if (p instanceof PreferenceGroup) {
            PreferenceGroup pGrp = (PreferenceGroup) p;
            for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
                initSummary(pGrp.getPreference(i));
            }
        } else {
            updatePreference(p, p.getKey());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause keeps change callbacks limited to when
        // the screen is visible; it requires a preference screen to be set already.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // Summaries are refreshed on every resume because values may have changed while the
        // fragment was not listening.
        initSummary(getPreferenceScreen());
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onUserSettingsChanged(Map<String, ?> changedPreferences, Context activity) {

    }

    @Override
    public void onUserLoaded(User logedInUser) {
    }

    @Override
    public void onDistributorLoaded(Distributor distributorData) {

    }

    @Override
    public void onUserSelectedShifts(User.UserSelectedShifts userSelectedShifts) {

    }

    @Override
    public void onUserFCMTokensLoaded(Map<String, ?> fcmToken) {

    }


    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {

    }

    @Override
    public void onCountriesListLoaded(HashMap<String, String> countriesList) {

    }
}
