/*
 * Fills the summaries of the About screen rows: version, server mode, flavor, build date and
 * application id, all from literals or from VenueApp's server mode.
 */
package com.pos.mpos.settings;

import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

public class AboutFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_about);
        findPreference(getString(R.string.settings_about_version_name)).setSummary("20.0.6");
        // In LOCAL mode the summary also shows the local server base URL, e.g. "LOCAL " followed
        // by that URL.
        if (VenueApp.getServerMode() == VenueApp.ServerMode.LOCAL){
            findPreference(getString(R.string.settings_about_server)).setSummary(VenueApp.getServerMode().toString() + " " + VenueApp.getBaseUrlLocalServer());
        } else {
            findPreference(getString(R.string.settings_about_server)).setSummary(VenueApp.getServerMode().toString());
        }
        // Only WITHOUTTEST mode is labelled "Live"; every other mode shows "LIVERED".
        if (VenueApp.getServerMode() == VenueApp.ServerMode.WITHOUTTEST){
            findPreference(getString(R.string.settings_about_flavor)).setSummary("Live");
        } else {
            findPreference(getString(R.string.settings_about_flavor)).setSummary("liveRed".toUpperCase());
        }
        findPreference(getString(R.string.settings_about_build_date)).setSummary("2024-04-09T18:33:30.460+0530".toUpperCase());
        findPreference(getString(R.string.settings_about_application_id)).setSummary("com.example.mpos");

    }

}
