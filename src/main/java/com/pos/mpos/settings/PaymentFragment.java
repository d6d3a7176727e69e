/*
 * Builds the payment settings screen: it writes defaults from settings_payment into the local
 * preference store picked by setupSettings, loads the preferences, fills the provider list from
 * PaymentTerminals and attaches click listeners. Tapping the terminal preference runs
 * searchTerminal, which inflates the terminal list layout and builds the Adyen dialog into
 * adyenDialog. startScan later uses both adyenDialog and emptyText, so searchTerminal must run
 * first. updatePreference, reached through the base class, marks the activity result as OK on any
 * change. For the provider key it also reports the terminal type, enables SumUp settings only for
 * a SumUp terminal, and syncs prefs.
 */
package com.pos.mpos.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.PaymentTerminals;
import com.pos.mpos.shop.payment.AdyenDialog;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.LinkedHashMap;
import java.util.Objects;

@SuppressWarnings("deprecation")
public class PaymentFragment extends BaseFragment {
    private static final String TAG = "PaymentFragment";
    /**
     * Created by searchTerminal and reused by startScan; it is null until the terminal preference
     * has been tapped once.
     */
    CustomDialog adyenDialog;
    /**
     * Empty-state view of the terminal list, taken from the layout inflated in searchTerminal.
     */
    TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, defaults are written only once per preference file, so later
        // resource changes don't overwrite stored values; this runs before
        // addPreferencesFromResource so the inflated preferences read the defaults.
        PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.LOCAL), Context.MODE_PRIVATE, R.xml.settings_payment, false);
        addPreferencesFromResource(R.xml.settings_payment);
        ListPreference paymenttypeList = (ListPreference) findPreference(getString(R.string.pref_key_payment_provider_selected));
        setTerminalTypeList(paymenttypeList, PaymentTerminals.getPaymentTerminals());
        Preference adyenPreference = findPreference("pref_key_payment_terminal_selected");
        // Returning true marks the click as handled, so the preference's own default action does
        // not run.
        adyenPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                searchTerminal();
                return true;
            }
        });
        Preference sumupPreference = findPreference(getString(R.string.pref_key_sumup_settings));
        // Returning true consumes the click, so no default action of this preference runs.
        sumupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
        Preference adyenDevicePreference = findPreference(getString(R.string.pref_key_adyen_add_device));
        adyenDevicePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
    }

    /**
     * Fills the list in LinkedHashMap insertion order, so entries[i] and entryValues[i] describe
     * the same terminal; e.g. terminals {id "a", name "Alpha"} then {id "b", name "Beta"} show
     * Alpha, Beta and store "a" or "b". The ids are stored as values and the names are shown. An
     * empty map yields an empty list.
     */
    private void setTerminalTypeList(ListPreference paymenttypeList, LinkedHashMap<String, PaymentTerminal> paymentTerminals) {
        String[] entries = new String[paymentTerminals.size()];
        String[] entryValues = new String[paymentTerminals.size()];
        int i = 0;
        for (PaymentTerminal terminal : paymentTerminals.values()) {
            entryValues[i] = terminal.getId();
            entries[i] = terminal.getName();
            i++;
        }
        paymenttypeList.setEntries(entries);
        paymenttypeList.setEntryValues(entryValues);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs emptyText and adyenDialog from a prior searchTerminal call; it is reached only from
     * that dialog's positive click, which dismisses the dialog first and then shows it again.
     */
    private void startScan() {
        new ProgressBarDialog(getActivity(), 20000);
        emptyText.setVisibility(View.GONE);
        adyenDialog.show(getFragmentManager(), TAG);
    }

    private void searchTerminal() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated with no parent, so the root's layout params are ignored; the whole view is
        // handed to the dialog below.
        View rootLayout = layoutInflater.inflate(R.layout.listterminals, null);
        emptyText = rootLayout.findViewById(android.R.id.empty);
        RecyclerView targetemerchants = rootLayout.findViewById(R.id.terminallist);
        // The list is vertical and not reversed.
        targetemerchants.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adyenDialog = AdyenDialog.newInstance(
                getString(R.string.settings_payment_select_terminal_adyen),
                null,
                getString(R.string.alert_dialog_server_cancel),
                null,
                false,
                new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        adyenDialog.dismiss();
                        startScan();
                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {
                    }
                }, getActivity(), true, rootLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the result as changed on any edit; for the payment provider also
     * reports the terminal type and enables the SumUp settings when selected.
     */
    @Override
    public void updatePreference(final Preference preference, String key) {
        // Skips when detached, since getActivity() is used for the result, the analytics value and
        // the sync below.
        if (preference == null || getActivity() == null) {
            return;
        }

        super.updatePreference(preference, key);

        // Replaces any change listener set earlier on this preference; returning true lets the new
        // value be stored.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference paymentPreference, Object newValue) {
                getActivity().setResult(Activity.RESULT_OK);
                return true;
            }
        });
        // Objects.equals tolerates a null key, which then simply does not match.
        if (Objects.equals(key, getString(R.string.pref_key_payment_provider_selected))) {
            // The stored list value is a terminal id (see setTerminalTypeList), used to look up
            // the terminal whose type name becomes the user property.
            mFirebaseAnalytics.setUserProperty(getString(R.string.user_property_payment_terminal),
                    PaymentTerminals.getPaymentTerminals().get(((ListPreference) preference).getValue()).getTerminalType().name());
            // Disabled first and re-enabled only for SUMUP, so switching to any other provider
            // leaves SumUp settings disabled.
            findPreference(getString(R.string.pref_key_sumup_settings)).setEnabled(false);
            PaymentTerminal paymentTerminal = PaymentTerminals.getPaymentTerminals().get(((ListPreference) preference).getValue());
            if (paymentTerminal.getTerminalType() == PaymentTerminal.TerminalType.SUMUP) {
                findPreference(getString(R.string.pref_key_sumup_settings)).setEnabled(true);
            }
            UserManager.syncPrefs(getActivity());
        }

    }
}
