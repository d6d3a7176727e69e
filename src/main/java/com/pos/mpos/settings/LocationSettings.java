/*
 * Shows the location settings screen, backed by the current user's LOCAL preference file, with XML
 * defaults written into that file only once.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pos.mpos.R;

public class LocationSettings extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.LOCAL), Context.MODE_PRIVATE, R.xml.settings_location, false);
        addPreferencesFromResource(R.xml.settings_location);
    }
}
