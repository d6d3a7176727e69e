/*
 * Offers the distributor's languages as a single-choice dialog, or a built-in list of English,
 * Dutch and Spanish when the distributor defines none, with the stored language code as the
 * initial mark. On OK it takes the first marked row, commits its code to the user's ACCOUNT
 * preferences, updates the summary, uploads all ACCOUNT preferences to the Firebase user database,
 * applies the locale and restarts the app by finishing the SettingsActivity and starting the
 * package's launch intent. LanguageAdapter holds the selection: it writes flags into
 * cashierLanguages, and onClick reads them back through getModal. The context passed in must be a
 * SettingsActivity, since onClick casts it.
 */
package com.pos.mpos.widgets.LanguagePreference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * A dialog preference that lets the user pick the app language from the
 * distributor's languages and restarts the app to apply it.
 */
public class LanguagePreference extends DialogPreference  {

    // Resource ID of the layout to use for this preference
    private int mDialogLayoutResId = R.layout.dialog_distributor_langauge;
    private Context mContext;
    private RecyclerView recyclerView;
    View rootView;
    private LanguageAdapter languageAdapter;
    /**
     * Rebuilt on every dialog bind by setAdapter and shared with languageAdapter, which flips its
     * selected flags.
     */
    ArrayList<CashierLanguages> cashierLanguages = new ArrayList<>();



    public LanguagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_distributor_langauge);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(null);
        this.mContext = context;

    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        rootView = view;
        initView();
        setAdapter();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // On any close, the summary shows the distributor's display name for the stored code, or
        // for the device's system language when nothing is stored; it is left unchanged when the
        // distributor's map lacks that code, e.g. stored "nl" with a map holding only "en" and
        // "es".
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {

            String select_language_code = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).
                    getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), Resources.getSystem().getConfiguration().locale.getLanguage());

            if (select_language_code != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().containsKey(select_language_code)) {
                findPreferenceInHierarchy(VenueApp.getAppContext().getString(R.string.pref_key_scan_category_select_cashier_language)).setSummary(UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().get(select_language_code));
            }
        }

    }


    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Falls back to 2 when the XML default attribute holds no integer.
        return a.getInt(index, 2);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // When the user selects "OK", persist the current value
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // Stays empty when no row is selected, and then nothing is stored or applied.
            String select_language_code = "";
            String select_language_name = "";

            // The loop stops at the first selected entry, so its code and name are taken together
            // from the same row.
            for (int i = 0; i < languageAdapter.getModal().size(); i++) {
                if (languageAdapter.getModal().get(i).isSelected()) {
                    select_language_code = languageAdapter.getModal().get(i).getCode();
                    select_language_name = languageAdapter.getModal().get(i).getName();
                    break;
                }
            }

            // Returning here also skips the upload, the locale change and the restart below.
            if (select_language_code.isEmpty()) {
                return;
            }


            if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                // commit writes synchronously, so the new code is stored before getAll reads the
                // preferences further down.
                UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit().
                        putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), select_language_code).commit();

                // Both branches set the summary to the selected row's name, whether or not the
                // distributor map holds the code, so names from the built-in list also appear.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                        && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages() != null
                        && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().containsKey(select_language_code)) {
                    findPreferenceInHierarchy(VenueApp.getAppContext().getString(R.string.pref_key_scan_category_select_cashier_language)).setSummary(select_language_name);
                } else {
                    findPreferenceInHierarchy(VenueApp.getAppContext().getString(R.string.pref_key_scan_category_select_cashier_language)).setSummary(select_language_name);

                }
            }

            if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {

                // Sends every ACCOUNT preference, not only the language, under the user's ID.
                Map<String, ?> map = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getAll();
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(UserManager.getUser().getUserID(), map);
            }

            LocaleUtil.setLocale(mContext);

            // To restart the app
            ((SettingsActivity) mContext).finish();
            // The launch intent of this app's own package reopens its entry screen;
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above that screen if it is already in the
            // task.
            Intent i = ((SettingsActivity) mContext).getBaseContext().getPackageManager().getLaunchIntentForPackage(((SettingsActivity) mContext).getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((SettingsActivity) mContext).startActivity(i);
            dialog.dismiss();
        }

    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }

    private void initView() {

        recyclerView = rootView.findViewById(R.id.rvLanguages);
        recyclerView.setLayoutManager(new LinearLayoutManager(VenueApp.getAppContext()));

    }

    private void setAdapter() {

        // Stays null when the user or the ACCOUNT preferences are missing, and then no row starts
        // selected.
        String select_language_code = null;

        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {

             // With no stored code, the distributor's default language code is the selection,
             // or none when distributor settings are missing.
             select_language_code = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).
                    getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), UserManager.getUser().getDistributorSettings() != null ? UserManager.getUser().getDistributorSettings().getDefault_language_code() : null);


        }


        cashierLanguages = new ArrayList<>();

        // Each map entry becomes a row with the key as code and the value as display name, in the
        // map's iteration order; a row starts selected when its code equals the stored code
        // ignoring case, e.g. stored "EN" marks key "en".
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null
                && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().size() > 0) {


            for (Map.Entry<String, String> set : UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().entrySet()) {

                String key = set.getKey();
                String value = set.getValue();

                CashierLanguages languages = new CashierLanguages();
                languages.setCode(key);
                languages.setName(value);
                if (select_language_code != null && select_language_code .equalsIgnoreCase(key)) {
                    languages.setSelected(true);
                } else {
                    languages.setSelected(false);
                }
                cashierLanguages.add(languages);
            }


        } else {

            // Built-in list used when the distributor has no languages; the same case-insensitive
            // match picks the initial mark among the codes en, nl and es.
            CashierLanguages english = new CashierLanguages();

            english.setCode("en");
            english.setName("English");

            if (select_language_code != null && select_language_code.equalsIgnoreCase(english.getCode())) {
                english.setSelected(true);
            } else {
                english.setSelected(false);
            }

            cashierLanguages.add(english);

            CashierLanguages dutch = new CashierLanguages();

            dutch.setCode("nl");
            dutch.setName("Dutch");

            if (select_language_code != null && select_language_code.equalsIgnoreCase(dutch.getCode())) {
                dutch.setSelected(true);
            } else {
                dutch.setSelected(false);
            }
            cashierLanguages.add(dutch);

            CashierLanguages spanish = new CashierLanguages();

            spanish.setCode("es");
            spanish.setName("Spanish");

            if (select_language_code != null && select_language_code.equalsIgnoreCase(spanish.getCode())) {
                spanish.setSelected(true);
            } else {
                spanish.setSelected(false);
            }

            cashierLanguages.add(spanish);
        }

        // A new adapter on each bind, so taps made during an earlier opening of the dialog do not
        // carry over.
        languageAdapter = new LanguageAdapter(mContext, cashierLanguages, rootView);
        recyclerView.setAdapter(languageAdapter);
    }

}
