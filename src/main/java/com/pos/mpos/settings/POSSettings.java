/*
 * Shows POS settings. When the distributor uses the simple POS type or in-app POS, the POS point
 * selection row is disabled. Otherwise the row opens PosPointDialog, and setPrefData builds a
 * read-only subtree under a "POS points" category describing the saved selected point. setPrefData
 * first removes any subtree it added before, so it can be called again to rebuild after the
 * selection changes without duplicating rows.
 */
package com.pos.mpos.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.view.PosPointDialog;

public class POSSettings extends PreferenceFragment {

    /**
     * Adds a keyless row that only displays a title and summary; without a key it stores nothing
     * in shared preferences.
     */
    private Preference addPreference(PreferenceCategory category, String title, String summary) {
        Preference preference = new Preference(category.getContext());
        preference.setTitle(title);
        preference.setSummary(summary);
        category.addPreference(preference);
        return preference;
    }


    /**
     * The switch is disabled, so it shows the checked state but cannot be toggled by the user.
     */
    private Preference addSwitchPreference(PreferenceCategory category, String title, String summary, boolean checked) {
        SwitchPreference preference = new SwitchPreference(category.getContext());
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setChecked(checked);
        preference.setEnabled(false);
        category.addPreference(preference);
        return preference;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_pos);
        // Either condition disables selection: a SIMPLE_POS_TYPE distributor, or one with in-app
        // POS enabled; a missing user or distributor data falls to the else branch.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null && (UserManager.getUser().getDistributorData().getDistributorSettings().getPos_type() == Distributor.DistributorSettings.SIMPLE_POS_TYPE || UserManager.getUser().getDistributorSettings().isEnable_inApp_pos())) {
            findPreference(getString(R.string.pref_screen_pos_settings_Selected)).setEnabled(false);
        } else {
            setPrefData();
            findPreference(getString(R.string.pref_screen_pos_settings_Selected)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    PosPointDialog posPointsDialog = new PosPointDialog(POSSettings.this);
                    posPointsDialog.posPointsDialog(getActivity(), true);
                    return true;
                }
            });
        }
    }

    public void removePref(PreferenceScreen screen) {
        // These keys match the ones setPrefData assigns, so a previously built subtree is found
        // and dropped before a new one is added.
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("POS points");
        if (preferenceCategory != null) {
            screen.removePreference(preferenceCategory);
        }
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("posPointScreen");
        if (preferenceScreen != null) {
            screen.removePreference(preferenceScreen);
        }
    }


    public void setPrefData() {
        PreferenceScreen screen = (PreferenceScreen) findPreference(getString(R.string.pref_screen_pos_settings));
        removePref(screen);
        // Reads the same saved selection, under the same key, that the quick settings tile shows.
        SelectedPosPoint selectedPosPoint = Prefs.with(screen.getContext()).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        // The subtree is built only when a point is saved and carries POS point settings;
        // otherwise the screen is left without it.
        if (selectedPosPoint != null && (selectedPosPoint == null || selectedPosPoint.getPosPointSettings() != null))  {

        Distributor.PosPointSettings posPointSettings = selectedPosPoint.getPosPointSettings();
        PreferenceCategory parentCategory = new PreferenceCategory(screen.getContext());
        parentCategory.setKey("POS points");
        parentCategory.setTitle("POS points");
        screen.addPreference(parentCategory);


        // A nested PreferenceScreen opens as its own page when tapped, and its summary shows the
        // point's name in the parent list.
        PreferenceScreen childScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        childScreen.setKey("posPointScreen");
        childScreen.setSummary(posPointSettings.getPos_point_name());
        parentCategory.addPreference(childScreen);


        PreferenceCategory globalSettingsCategory = new PreferenceCategory(screen.getContext());
        globalSettingsCategory.setTitle("Global Settings");
        childScreen.addPreference(globalSettingsCategory);
        addPreference(globalSettingsCategory, "Device ID", posPointSettings.getDevice_id());
        addPreference(globalSettingsCategory, "POS Point Name", posPointSettings.getPos_point_name());
        addPreference(globalSettingsCategory, "POS Point ID", String.valueOf(posPointSettings.getPos_point_id()));


        PreferenceCategory printerSettingsCategory = new PreferenceCategory(screen.getContext());
        printerSettingsCategory.setTitle("Printer Settings");
        childScreen.addPreference(printerSettingsCategory);
        // Printer settings and payment options are read without null checks, so the saved point
        // must include both.
        addPreference(printerSettingsCategory, "Auto Print Ticket", getBooleanAsStringBasedOnLongValue(posPointSettings.getPrinter_settings().getAuto_print_ticket()));
        addPreference(printerSettingsCategory, "Auto Print Receipt", getBooleanAsStringBasedOnLongValue(posPointSettings.getPrinter_settings().getAuto_print_receipt()));


        PreferenceCategory paymentSettingsCategory = new PreferenceCategory(screen.getContext());
        paymentSettingsCategory.setTitle("Payment Settings");
        childScreen.addPreference(paymentSettingsCategory);
        addPreference(paymentSettingsCategory, "Add to PrioTicket", getBooleanAsStringBasedOnLongValue(posPointSettings.getPayment_options().getAdd_to_prioticket()));
        addPreference(paymentSettingsCategory, "Hotel Bill", getBooleanAsStringBasedOnLongValue(posPointSettings.getPayment_options().getBill()));
        addPreference(paymentSettingsCategory, "Card Terminal", getBooleanAsStringBasedOnLongValue(posPointSettings.getPayment_options().getCard_terminal()));
        addPreference(paymentSettingsCategory, "Cash", getBooleanAsStringBasedOnLongValue(posPointSettings.getPayment_options().getCash()));
        addPreference(paymentSettingsCategory, "CreditCard", getBooleanAsStringBasedOnLongValue(posPointSettings.getPayment_options().getCredit_card()));

        }

    }

    /**
     * The long is cast to int before the comparison, so only values whose low 32 bits equal 1 give
     * "TRUE": 1 gives TRUE, 0 and 2 give FALSE, and 4294967297 (2^32 + 1) also gives TRUE.
     */
    private String getBooleanAsStringBasedOnLongValue(long value) {
        if ((int) value == 1) {
            return "TRUE";
        } else {
            return "FALSE";
        }
    }
}
