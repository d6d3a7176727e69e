/*
 * Signs in a distributor cashier, starts the shift, then opens each settings page in turn from the
 * drawer and checks where each change lands. Changes are read back from the user's LOCAL and
 * ACCOUNT preference maps, from the default shared preferences, or from the realtime database
 * through read. The open helper reuses a SettingsActivity already in front, and ok presses the
 * positive button of the dialog on screen. The steps run in order on one shared state: the
 * language change restarts into the dashboard, and the closing logout and second sign-in depend on
 * everything before them.
 */
package com.pos.mpos.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.PaymentTerminals;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.testing.AppHarness;
import com.pos.mpos.utils.PaymentTerminalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each settings page opens from the drawer's Settings and keeps what the cashier sets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsActivityTest {
    /**
     * A fresh harness for each test, started in setUp and closed in tearDown.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void eachSettingsPageOpensAndSaves() {
        // a cashier without a fixed scanning cashier chooses one in the settings
        FirebaseDatabase.getInstance().getReference("distributor/cashier_roles/100/1001/default_supplier_cashier").setValue(0);
        // Lets the database write reach the app before sign-in reads the cashier role.
        app.idle();
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        // Sign-in shows a dialog once it completes; the shift is started from it.
        app.idleUntil(() -> app.dialog() != null, AppHarness.TIMEOUT_MS);
        app.click(app.dialog().findViewById(R.id.rlStartShift));
        // The settings steps only begin once that dialog is gone.
        app.idleUntil(() -> app.dialog() == null, AppHarness.TIMEOUT_MS);
        // Fetched after sign-in so both maps belong to the signed-in user; later steps assert on
        // the values stored in them.
        SharedPreferences local = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
        SharedPreferences account = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT);

        // Kept for the whole test as the Context for resource strings, default preferences and the
        // payment terminal lookup, even after its page is left.
        SettingsActivity settings = open(R.string.settings_header_cashier);
        app.clickText(settings.getString(R.string.settings_select_cashier));
        app.clickText(AppHarness.SUPPLIER_CASHIER);
        // The chosen cashier is only stored once the dialog's positive button is pressed.
        ok();
        assertEquals("Sam Visser", UserManager.getUser().getSupplierCashier().getFname() + " " + UserManager.getUser().getSupplierCashier().getLname());
        assertTrue(app.visibleText(), app.visibleText().contains("Sam Visser"));
        app.back();

        open(R.string.settings_header_security);
        app.clickText(settings.getString(R.string.settings_fingerprint));
        // The fingerprint switch is kept in the default shared preferences, not in the user's
        // LOCAL or ACCOUNT maps.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(settings.getString(R.string.pref_enable_fingerprint_to_authenticate_key), false));
        app.back();

        open(R.string.settings_header_payment);
        String provider = local.getString(settings.getString(R.string.pref_key_payment_provider_selected), null);
        app.clickText(settings.getString(R.string.settings_payment_provider));
        ListView providers = ((AlertDialog) app.dialog()).getListView();
        // Picks a row other than the checked one: checked 0 gives 1, and any other position,
        // including -1 for none checked, gives 0. The stored provider must therefore change.
        int other = providers.getCheckedItemPosition() == 0 ? 1 : 0;
        app.clickText(String.valueOf(providers.getItemAtPosition(other)));
        assertNotEquals(provider, local.getString(settings.getString(R.string.pref_key_payment_provider_selected), null));
        app.back();

        open(R.string.settings_header_pos);
        assertTrue(app.visibleText(), app.visibleText().contains("Harbour kiosk"));
        app.back();

        open(R.string.settings_header_location);
        app.clickText(settings.getString(R.string.settings_map_type));
        // Name and value arrays are indexed alike, so choosing name 1 should store value 1.
        app.clickText(settings.getResources().getStringArray(R.array.map_type_names)[1]);
        assertEquals(settings.getResources().getStringArray(R.array.map_type_values)[1],
                local.getString(settings.getString(R.string.pref_key_ui_google_maps_select_map_type), null));
        app.back();

        open(R.string.settings_header_priopass);
        app.clickText(settings.getString(R.string.settings_offline_confirm_pass));
        assertTrue(local.getBoolean(settings.getString(R.string.pref_key_ui_prio_offline_confirm_pass), false));
        // -1 is the default, so an absent key also counts as different from any slider position.
        int size = local.getInt(settings.getString(R.string.pref_key_ui_concat_tickets), -1);
        app.clickText(settings.getString(R.string.settings_ticket_size));
        Dialog ticketSize = app.dialog();
        SeekBar slider = ticketSize.findViewById(R.id.ticketSizeSlider);
        slider.requestFocus();
        // Steps right unless the slider is at its maximum, then left. With progress 3 of max 3 it
        // sends DPAD_LEFT, so the progress always moves by one step.
        int key = slider.getProgress() < slider.getMax() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        slider.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        ok();
        // The stored size must equal the slider's new progress, and the next line checks it moved
        // away from the old value.
        assertEquals(slider.getProgress(), local.getInt(settings.getString(R.string.pref_key_ui_concat_tickets), -1));
        assertNotEquals(size, slider.getProgress());
        app.back();

        open(R.string.settings_header_about);
        // The About page names the backend URL the harness points the app at.
        assertTrue(app.visibleText(), app.visibleText().contains("LOCAL " + app.backendUrl()));
        assertTrue(app.visibleText(), app.visibleText().contains("20.0.6"));
        app.back();

        // without distributor settings the default language still comes from the account, and the
        // language dialog offers the built-in languages; OK with no listed language chosen keeps it
        Distributor.DistributorSettings distributorSettings = UserManager.getUser().getDistributorSettings();
        // The settings were saved just above and are put back once this step ends.
        UserManager.getUser().getDistributorData().setDistributorSettings(null);
        // commit writes at once, so getDefaultLanguageKey sees "fr" on the next line.
        account.edit().putString(settings.getString(R.string.pref_key_ui_select_language_app), "fr").commit();
        assertEquals("fr", TranslationManager.getDefaultLanguageKey());
        // no French ticket translations are stored, so there is none for the canal cruise
        assertNull(new TranslationManager().getDefaultTicketTranslationMap(2001L));
        open(R.string.settings_header_language);
        app.clickText(settings.getString(R.string.settings_select_language));
        // Without distributor settings the list holds only the built-in languages.
        assertEquals(3, ((RecyclerView) app.dialog().findViewById(R.id.rvLanguages)).getAdapter().getItemCount());
        ok();
        // With no new language chosen the app stays on the settings screen instead of restarting.
        app.current(SettingsActivity.class);
        assertEquals("fr", account.getString(settings.getString(R.string.pref_key_ui_select_language_app), null));
        app.back();
        // Restores the distributor settings so the later steps run with them.
        UserManager.getUser().getDistributorData().setDistributorSettings(distributorSettings);

        // a new app language is kept with the account's settings and the app starts again in it
        open(R.string.settings_header_language);
        app.clickText(settings.getString(R.string.settings_select_language));
        app.clickText("Nederlands");
        ok();
        // A changed language restarts the app into the dashboard.
        app.current(MainActivity.class);
        assertEquals("nl", account.getString(settings.getString(R.string.pref_key_ui_select_language_app), null));
        // The language is also written under the cashier's user node in the database.
        assertEquals("nl", read("users/uid-cashier-1001/settings/" + settings.getString(R.string.pref_key_ui_select_language_app)));

        // the next cashier signing in on this device pays with the terminal of his own settings
        PaymentTerminalUtil.getCurrentPaymentTerminal(settings);
        // Written before logout, so the second cashier's settings already hold provider 2 when he
        // signs in.
        FirebaseDatabase.getInstance().getReference("users/uid-cashier-1002/settings/" + settings.getString(R.string.pref_key_payment_provider_selected)).setValue(2);
        app.menu(R.id.navLogoutDirect);
        app.waitFor(LoginActivity.class);
        app.signIn("daan@harbour-sightseeing.example", "Harbour-1002");
        // The current terminal must follow the new cashier's stored provider.
        assertEquals(PaymentTerminals.getPaymentTerminals().get(PaymentTerminals.INTERNATIONALNETWORKPAYMENTPROVIDER),
                PaymentTerminalUtil.getCurrentPaymentTerminal(settings));
    }

    /** From the dashboard: the drawer's Settings, then the page with the given header. */
    private SettingsActivity open(int header) {
        // Back from a page leaves SettingsActivity in front, so the drawer is only used when the
        // dashboard is showing.
        if (!(app.current() instanceof SettingsActivity)) {
            app.menu(R.id.navSettings);
        }
        // Fails unless SettingsActivity is in front.
        SettingsActivity settings = app.current(SettingsActivity.class);
        app.clickText(settings.getString(header));
        return settings;
    }

    private void ok() {
        // Casts the dialog on screen to AlertDialog, so a step calling ok needs such a dialog
        // open.
        app.click(((AlertDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private Object read(String path) {
        // A one-element array, because the listener can only capture an effectively final local.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs pending work so the single-value listener fires before the value is returned. The
        // result stays null if it never fires or the read is cancelled.
        app.idle();
        return value[0];
    }
}
