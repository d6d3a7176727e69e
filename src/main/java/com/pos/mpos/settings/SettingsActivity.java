/*
 * Hosts the settings headers from settings_headers, each opening a fragment that
 * PreferenceActivity first checks through isValidFragment. onCreate applies the theme before
 * super, inserts a toolbar above the preference list with a color read from Prefs, records the
 * isConnectingPrinter extra and registers this activity for remote logout. Rongta Bluetooth
 * results are forwarded to the printer handler. remotelogout runs only when online and all offline
 * data is synced, then unregisters itself. Settings holds on/off flags for sections, and
 * PrioPassFragment is a nested settings screen.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.printing.rongta.RongtaPrinter;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.DeviceUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.TicketSizePreference.TicketSizePreference;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends PreferenceActivity implements User.RemoteLogoutListener {
    /**
     * Static, so it keeps the value from the last onCreate even after the activity is gone.
     */
    public static boolean isConnectingPrinter;
    public boolean isPaymentTerminalChanged = false;

    public static boolean isIsConnectingPrinter() {
        return isConnectingPrinter;
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.settings_headers, target);
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so views created during creation use it.
        ThemeUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        // Apply the screen orientation of the settings screen
        AppUtil.setOrientation(this);
        // Set the title of the settings screen
        setTitle(getString(R.string.settings_title));
        // Find the layout that holds the preference list
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list)
                .getParent().getParent().getParent();
        // Inflated against root for layout params but not attached, so it can be inserted at index
        // 0 below.
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(
                R.layout.settings_toolbar, root, false);
        // Set the background color of the settings screen title
        bar.setBackgroundColor(Prefs.with(this)
                .getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors().getColorPrimaryDark());
        // Add the toolbar to the root layout
        root.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Missing extra means false.
        isConnectingPrinter = getIntent().getBooleanExtra("isConnectingPrinter", false);
        Log.d("ActivityLog", "SettingsActivity");

        DeviceUtil.setKeepScreenOn(this);
        // Cleared again in remotelogout, so this activity handles at most one remote logout per
        // onCreate.
        User.setRemoteLogoutListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null when the ticket size preference is not on the current screen, hence the check.
        final TicketSizePreference ticketSizePref = (TicketSizePreference) findPreference(getString(R.string.pref_key_ui_concat_tickets));
        if (ticketSizePref != null)
            ticketSizePref.setDialogSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both Rongta Bluetooth request codes go to the Rongta printer handler, which gets the
            // code to tell them apart.
            case RongtaPrinter.Bluetooth.REQUEST_CONNECT_DEVICE:
            case RongtaPrinter.Bluetooth.REQUEST_ENABLE_BT:
                RongtaPrinter.onResult(requestCode, resultCode, data, this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void remotelogout() {
        // Offline shows a no-internet toast; online, the token is deleted only when
        // isAllDataSynched passes (which shows its own toast otherwise) and a user exists.
        if (NetworkUtil.getConnectivityStatusString(SettingsActivity.this)) {
            if ((Prefs.isAllDataSynched(SettingsActivity.this)) && UserManager.getUser() != null) {
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(
                        UserManager.getUser().getUserID(), this, true
                );
            }
        } else {
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
        }
        // Unregisters in every branch, including when the logout was skipped.
        User.setRemoteLogoutListener(null);
    }

    @Override
    protected boolean isValidFragment(String name) {
        // Allows only fragment classes named in the headers or declared in this settings package.
        if (name == null) return false;
        // Any class in this package passes, including nested ones such as
        // "com.pos.mpos.settings.SettingsActivity$PrioPassFragment".
        if (name.startsWith("com.pos.mpos.settings.")) return true;
        List<Header> headers = new ArrayList<>();
        // Headers are reloaded on each check so any fragment listed in settings_headers is
        // accepted.
        loadHeadersFromResource(R.xml.settings_headers, headers);
        for (Header header : headers) {
            if (name.equals(header.fragment)) return true;
        }
        return false;
    }

    /**
     * An inner (non-static) class, so each instance needs an enclosing SettingsActivity; every
     * section defaults to enabled except About.
     */
    public class Settings {
        private boolean enableSelectCashier = true;
        private boolean enableUserInterfaceSettings = true;
        private boolean enableSecuritySettings = true;
        private boolean enablePrinterSettings = true;
        private boolean enablePaymentSettings = true;
        private boolean enableLanguageSettings = true;
        private boolean enablePosSettings = true;
        private boolean enableLocationSettings = true;
        private boolean enableAbout = false;

        public boolean isEnableSelectCashier() {
            return enableSelectCashier;
        }

        public void setEnableSelectCashier(boolean enableSelectCashier) {
            this.enableSelectCashier = enableSelectCashier;
        }

        public boolean isEnableUserInterfaceSettings() {
            return enableUserInterfaceSettings;
        }

        public void setEnableUserInterfaceSettings(boolean enableUserInterfaceSettings) {
            this.enableUserInterfaceSettings = enableUserInterfaceSettings;
        }

        public boolean isEnableSecuritySettings() {
            return enableSecuritySettings;
        }

        public void setEnableSecuritySettings(boolean enableSecuritySettings) {
            this.enableSecuritySettings = enableSecuritySettings;
        }

        public boolean isEnablePrinterSettings() {
            return enablePrinterSettings;
        }

        public void setEnablePrinterSettings(boolean enablePrinterSettings) {
            this.enablePrinterSettings = enablePrinterSettings;
        }

        public boolean isEnablePaymentSettings() {
            return enablePaymentSettings;
        }

        public void setEnablePaymentSettings(boolean enablePaymentSettings) {
            this.enablePaymentSettings = enablePaymentSettings;
        }

        public boolean isEnableLanguageSettings() {
            return enableLanguageSettings;
        }

        public void setEnableLanguageSettings(boolean enableLanguageSettings) {
            this.enableLanguageSettings = enableLanguageSettings;
        }

        public boolean isEnablePosSettings() {
            return enablePosSettings;
        }

        public void setEnablePosSettings(boolean enablePosSettings) {
            this.enablePosSettings = enablePosSettings;
        }

        public boolean isEnableAbout() {
            return enableAbout;
        }

        public void setEnableAbout(boolean enableAbout) {
            this.enableAbout = enableAbout;
        }

        public boolean isEnableLocationSettings() {
            return enableLocationSettings;
        }

        public void setEnableLocationSettings(boolean enableLocationSettings) {
            this.enableLocationSettings = enableLocationSettings;
        }
    }


    /**
     * Static nested, so the framework can instantiate it by name without an enclosing activity;
     * its defaults go into the local store chosen by setupSettings.
     */
    public static class PrioPassFragment extends BaseFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.LOCAL), Context.MODE_PRIVATE, R.xml.settings_priopass, false);
            addPreferencesFromResource(R.xml.settings_priopass);
        }
    }


}
