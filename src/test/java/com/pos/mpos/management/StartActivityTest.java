/*
 * Runs the launcher once with no user signed in and checks the gate it passed. DeviceAdmin must be
 * active with password quality "something", and the harness's device password must be the last one
 * set. The login screen must then show its sign-in and e-mail texts.
 */
package com.pos.mpos.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher's device-admin and password gate, then MainActivity sends a signed-out user to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartActivityTest {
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
    public void launcherPassesTheGateAndOpensTheLoginScreen() {
        // By the time LoginActivity is in front, the gate's admin and password steps have run, so
        // they are checked afterwards.
        app.launch();
        LoginActivity login = app.current(LoginActivity.class);
        DevicePolicyManager dpm = (DevicePolicyManager) AppHarness.app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertTrue(dpm.isAdminActive(DeviceAdmin.getComponentName(login)));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, dpm.getPasswordQuality(DeviceAdmin.getComponentName(login)));
        // The password is read from the shadow, which records the last one set.
        assertEquals(AppHarness.DEVICE_PASSWORD, shadowOf(dpm).getLastSetPassword());
        String text = app.visibleText();
        assertTrue(text, text.contains(login.getString(R.string.sign_in)));
        assertTrue(text, text.contains(login.getString(R.string.email)));
    }
}
