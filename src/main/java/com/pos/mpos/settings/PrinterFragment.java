/*
 * Builds the printer settings screen from settings_printer and fills each of the five per-type
 * printer lists with the registered printers. It also wires the connect and test-print actions.
 * Changes go back to the opener in two ways: updatePreference makes any edited preference set
 * RESULT_OK, and onSharedPreferenceChanged syncs the user's preferences and reconnects the
 * printers when a printer choice changes. PRINTER_KEYS is the one list that both onCreate and
 * onSharedPreferenceChanged walk.
 */
package com.pos.mpos.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.utils.PrinterUtil;

import java.util.LinkedHashMap;

/**
 * Printer page of the settings: which printer prints each print type, the Rongta connection, and
 * actions to connect the chosen printers and to print a test page. The choices are stored in the
 * user's LOCAL preferences, where PrinterUtil reads them.
 */
@SuppressWarnings("deprecation")
public class PrinterFragment extends BaseFragment {

    /**
     * Each key must name a ListPreference in settings_printer, because onCreate casts every match
     * to one.
     */
    private static final int[] PRINTER_KEYS = {
            R.string.pref_key_printer_ticket_selected,
            R.string.pref_key_printer_receipt_selected,
            R.string.pref_key_printer_shift_selected,
            R.string.pref_key_printer_cancel_receipt_selected,
            R.string.pref_key_printer_supplier_receipt_selected};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults go into the user's LOCAL file before the screen is built; with readAgain false,
        // Android skips this once defaults have been applied to that file.
        PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.LOCAL), Context.MODE_PRIVATE, R.xml.settings_printer, false);
        addPreferencesFromResource(R.xml.settings_printer);

        // The map's iteration order sets the order of entries in every list.
        LinkedHashMap<String, Printer> printers = Printers.getPrinters();
        for (int key : PRINTER_KEYS) {
            ListPreference printerList = (ListPreference) findPreference(getString(key));
            setPrinterList(printerList, printers);
        }

        // The connect action asks to be notified on success as well as on failure.
        findPreference(getString(R.string.pref_key_printer_connect)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                notificationSettings.setNotifyOnSuccess(true);
                // An explicit connect looks for devices again instead of reusing the last one.
                PrinterUtil.connectToCurrentPrinters(getActivity(), notificationSettings, true);
                // Tells the opener that the printer setup may have changed.
                getActivity().setResult(Activity.RESULT_OK);
                return true;
            }
        });

        findPreference(getString(R.string.pref_key_printer_test)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Activity activity = getActivity();
                // The activity is captured once, so the listener's toast uses that instance.
                PrinterUtil.print(activity, Printer.PrinterType.TEST, new PrinterUtil.PrintListener() {
                    @Override
                    public void onPrintFinished(boolean printed) {
                        Toast.makeText(activity, printed ? R.string.printer_test_print_done : R.string.print_failed, Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }
        });
    }

    /**
     * Entries are the printers' names and values their ids, in registration order.
     */
    private void setPrinterList(ListPreference printerList, LinkedHashMap<String, Printer> printers) {
        // Both arrays are sized from the map, so entries[i] and entryValues[i] belong to the same
        // printer; an empty map gives empty lists.
        String[] entries = new String[printers.size()];
        String[] entryValues = new String[printers.size()];
        int i = 0;
        for (Printer printer : printers.values()) {
            entries[i] = printer.getName();
            entryValues[i] = printer.getId();
            i++;
        }
        printerList.setEntries(entries);
        printerList.setEntryValues(entryValues);
    }

    /**
     * Any change is reported to the opener as RESULT_OK.
     */
    @Override
    public void updatePreference(Preference preference, String key) {
        // Skipped while detached, because the listener needs the activity.
        if (preference == null || getActivity() == null) {
            return;
        }
        super.updatePreference(preference, key);
        // Set after the base update, so this is the listener in place; returning true lets Android
        // store the new value.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
                getActivity().setResult(Activity.RESULT_OK);
                return true;
            }
        });
    }

    /**
     * A new printer choice is uploaded with the user's settings and the chosen printers are
     * connected.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Base handling runs first for every key.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (getActivity() == null) {
            return;
        }
        // Only the five printer keys start a sync and reconnect, and break stops the scan after
        // the one match.
        for (int printerKey : PRINTER_KEYS) {
            if (getString(printerKey).equals(key)) {
                UserManager.syncPrefs(getActivity());
                // False here, against true in the connect action, so no fresh device search is
                // asked for.
                PrinterUtil.connectToCurrentPrinters(getActivity(), new PrinterUtil.NotificationSettings(), false);
                break;
            }
        }
    }
}
