/*
 * Tests the login screen against the app as AppHarness starts it, with a local server and a
 * Firebase database seeded with a distributor cashier and a supplier cashier. A new harness is
 * started before and closed after each test, so database edits made in one test don't carry over.
 * The tests cover where each cashier type lands, picking the local server from a long press on the
 * logo, a rotation while the server list is open, field validation, commands typed into the e-mail
 * field, the one-device check kept in users' fcm_tokens, and cashier records that cannot be
 * loaded.
 */
package com.pos.mpos.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Signing in on the login screen, against the local server picked there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginActivityTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // Start may throw, which is why setUp declares Exception.
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void distributorCashierReachesTheDashboard() {
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.current(MainActivity.class);
        User user = UserManager.getUser();
        assertNotNull(user);
        // The cashier type is what separates the dashboard route from the scanner route.
        assertNotEquals(LoginPrioDataModal.SUPPLIER_CASHIER, user.getCashierType());
    }

    @Test
    public void supplierCashierReachesTheScanner() {
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        app.current(PrioScanner.class);
        assertEquals(LoginPrioDataModal.SUPPLIER_CASHIER, UserManager.getUser().getCashierType());
    }

    @Test
    public void localServerIsPickedOnTheLoginScreen() {
        LoginActivity login = (LoginActivity) app.launch();
        // Before the pick the base URL is not yet the harness's backend, so the equality after it
        // proves the pick took effect.
        assertNotEquals(app.backendUrl(), Endpoints.getBaseUrl());
        app.pickLocalServer();
        assertEquals(AppHarness.LOCAL_SERVER + " selected", app.lastToast());
        assertEquals(app.backendUrl(), Endpoints.getBaseUrl());
        // The chosen URL is also kept in the default preferences under the latest local-user-mode
        // key.
        assertEquals(app.backendUrl(), PreferenceManager.getDefaultSharedPreferences(login)
                .getString(login.getString(R.string.pref_key_latest_localusermode), null));
    }

    /** The server list open while the device turns: the screen comes back and the list opens again. */
    @Test
    public void serverListSurvivesARotation() {
        LoginActivity login = (LoginActivity) app.launch();
        // Long-presses the logo again on each pass until the server list shows, in case an early
        // press lands before the screen is ready.
        app.idleUntil(() -> {
            if (app.dialog() == null) {
                app.longPress(R.id.logo_layout);
            }
            return app.dialog() != null;
        }, AppHarness.TIMEOUT_MS);
        // Recreating the activity stands in for the device turning.
        login.recreate();
        app.idle();
        // The screen shown afterwards must be a new instance, not the one recreated.
        assertTrue(app.current(LoginActivity.class) != login);
        app.pickLocalServer();
        assertEquals(AppHarness.LOCAL_SERVER + " selected", app.lastToast());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity login = (LoginActivity) app.launch();
        app.pickLocalServer();
        app.click(R.id.signInButton);
        // With nothing typed, both fields get their own empty-field message.
        assertEquals(login.getString(R.string.email_empty_msg), error(R.id.emailInputLayout));
        assertEquals(login.getString(R.string.password_empty_msg), error(R.id.passwordInputLayout));

        // Firebase refuses, then the backend's sign-in refuses too; its message goes on both fields
        attempt(AppHarness.DISTRIBUTOR_CASHIER, "Harbour-9999");
        assertEquals("Invalid user name or password", error(R.id.emailInputLayout));
        assertEquals("Invalid user name or password", error(R.id.passwordInputLayout));
        app.current(LoginActivity.class);
        // A refused sign-in leaves neither an app user nor a Firebase user behind.
        assertNull(UserManager.getUser());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void typedCommandsAnswer() {
        LoginActivity login = (LoginActivity) app.launch();
        app.type(R.id.emailInput, "version");
        app.click(R.id.signInButton);
        // The typed word version answers with the same build version that BaseAPI sends in its
        // headers.
        assertEquals("20.0.6", app.lastToast());
        app.type(R.id.emailInput, "provision");
        app.click(R.id.signInButton);
        assertEquals("Provisioning Started!", app.lastToast());
        app.type(R.id.emailInput, "quit");
        app.type(R.id.passwordInput, "654321");
        app.click(R.id.signInButton);
        // A wrong password for quit only toasts and keeps the screen open.
        assertEquals("Wrong password! Please contact your administrator.", app.lastToast());
        assertFalse(login.isFinishing());
        app.type(R.id.passwordInput, "123456");
        app.click(R.id.signInButton);
        assertTrue(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** The device check: one device a cashier, unless the distributor or supplier allows more. */
    @Test
    public void aCashierSignedInOnAnotherDeviceIsRefused() {
        // This device's id in the form BaseAPI sends as machine_id: ANDROID_ID with its dots
        // removed.
        String thisDevice = Settings.Secure.getString(AppHarness.app().getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", "");
        // A token under another device key makes each cashier look signed in elsewhere.
        FirebaseDatabase.getInstance().getReference("users/uid-cashier-1001/fcm_tokens")
                .setValue(Collections.singletonMap("other-device", Collections.singletonMap("token", "t1")));
        FirebaseDatabase.getInstance().getReference("users/uid-scanner-2101/fcm_tokens")
                .setValue(Collections.singletonMap("other-device", Collections.singletonMap("token", "t2")));
        // Lets the database writes land before the screen reads them.
        app.idle();

        LoginActivity login = (LoginActivity) app.launch();
        app.pickLocalServer();
        attempt(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        assertRefused(login, login.getString(R.string.error_already_logged_in));
        attempt(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        // The supplier cashier meets the same refusal as the distributor cashier.
        assertRefused(login, login.getString(R.string.error_already_logged_in));

        // the distributor allows signing in on several devices
        FirebaseDatabase.getInstance().getReference("distributor/settings/100/multi_user_login").setValue(true);
        app.idle();
        app.signIn(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        app.current(MainActivity.class);
        assertEquals("uid-cashier-1001", UserManager.getUser().getUserID());
        app.menu(R.id.navLogoutDirect);
        // Back on the login screen so the next sign-in starts from there.
        app.waitFor(LoginActivity.class);

        // a device already registered for the cashier may sign in again
        FirebaseDatabase.getInstance().getReference("users/uid-scanner-2101/fcm_tokens/" + thisDevice)
                .setValue(Collections.singletonMap("token", "t3"));
        app.idle();
        // The other-device entry is still present; this time the sign-in goes through with this
        // device's own entry added.
        app.signIn(AppHarness.SUPPLIER_CASHIER, AppHarness.SUPPLIER_PASSWORD);
        app.current(PrioScanner.class);
    }

    /** Routing rests on the cashier's records: one that can't be loaded stops the sign-in. */
    @Test
    public void signInStopsWhereTheCashiersRecordsAreMissing() {
        // Removes the supplier cashier's record and the distributor's settings, which the two
        // sign-ins below need.
        FirebaseDatabase.getInstance().getReference("suppliers/200/cashiers/2101").removeValue();
        FirebaseDatabase.getInstance().getReference("distributor/settings/100").removeValue();
        app.idle();

        LoginActivity login = (LoginActivity) app.launch();
        app.pickLocalServer();
        // Typed by hand rather than through attempt, whose wait looks for a field error; this
        // refusal is looked for in the visible text.
        app.type(R.id.emailInput, AppHarness.SUPPLIER_CASHIER);
        app.type(R.id.passwordInput, AppHarness.SUPPLIER_PASSWORD);
        app.click(R.id.signInButton);
        String wrong = login.getString(R.string.something_went_wrong);
        app.idleUntil(() -> app.visibleText().contains(wrong), AppHarness.TIMEOUT_MS);
        assertTrue(app.visibleText(), app.visibleText().contains(wrong));
        assertTrue(app.current() == login);
        assertNull(UserManager.getUser());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        attempt(AppHarness.DISTRIBUTOR_CASHIER, AppHarness.DISTRIBUTOR_PASSWORD);
        // With the distributor settings gone, the distributor cashier is refused with the
        // no-settings message.
        assertRefused(login, login.getString(R.string.no_distributor_Setting));
    }

    /** Types the e-mail and password, taps Sign in and waits until the screen moved on or refused. */
    private void attempt(String email, String password) {
        app.type(R.id.emailInput, email);
        app.type(R.id.passwordInput, password);
        app.click(R.id.signInButton);
        // Returns once the followed screen is no longer the login screen or the e-mail field shows
        // an error, whichever comes first.
        app.idleUntil(() -> !(app.follow() instanceof LoginActivity) || error(R.id.emailInputLayout) != null, AppHarness.TIMEOUT_MS);
    }

    private void assertRefused(LoginActivity login, String message) {
        // A refusal shows the same message on the e-mail field and as the last toast, keeps the
        // same screen and leaves no user.
        assertEquals(message, error(R.id.emailInputLayout));
        assertEquals(message, app.lastToast());
        assertTrue(app.current() == login);
        assertNull(UserManager.getUser());
    }

    private String error(int layoutId) {
        CharSequence error = ((TextInputLayout) app.view(layoutId)).getError();
        // The field's error as a String, or null when the field has none.
        return error == null ? null : error.toString();
    }
}
