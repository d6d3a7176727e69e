/*
 * Checks DeviceAdmin through Robolectric's DevicePolicyManager, UserManager, PackageManager and
 * NFC shadows. The first test makes the app device owner with an active admin and sends the enable
 * broadcast to the receiver. It then reads back each policy the receiver set: lock timeout,
 * password quality, encryption, user restrictions, lock-task packages, a windowed update policy
 * and MainActivity as a persistent preferred activity. The second test types the provisioning
 * keyword on LoginActivity and loads the record offered over NFC as Java properties.
 */
package com.pos.mpos.management;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.UserManager;

import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.testing.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** The device-admin receiver's policies on a device the app owns, and NFC provisioning. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceAdminTest {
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
    public void activatedAdminOfTheDeviceOwnerAppliesItsPolicies() {
        Context context = AppHarness.app();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = DeviceAdmin.getComponentName(context);
        // provisioned as the device owner: the system makes the admin active and tells its receiver
        shadowOf(dpm).setDeviceOwner(admin);
        shadowOf(dpm).setActiveAdmin(admin);
        // Sent explicitly to the admin component, as the system does, so the receiver's enable
        // handling runs; idle lets it finish and show its status toast.
        context.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        app.idle();
        assertEquals(context.getString(R.string.admin_receiver_status, context.getString(R.string.admin_receiver_status_enabled)), app.lastToast());
        // Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
        assertEquals(5 * 60 * 1000L, dpm.getMaximumTimeToLock(admin));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, dpm.getPasswordQuality(admin));
        assertTrue(dpm.getStorageEncryption(admin));
        UserManager users = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Each restriction is asserted under its own name, so a failure says which one is missing.
        for (String restriction : new String[]{UserManager.DISALLOW_FACTORY_RESET, UserManager.DISALLOW_ADD_USER,
                UserManager.DISALLOW_INSTALL_APPS, UserManager.DISALLOW_SAFE_BOOT, UserManager.DISALLOW_USB_FILE_TRANSFER}) {
            assertTrue(restriction, users.hasUserRestriction(restriction));
        }
        // Only this package may run in lock task mode.
        assertArrayEquals(new String[]{context.getPackageName()}, dpm.getLockTaskPackages(admin));
        SystemUpdatePolicy updates = dpm.getSystemUpdatePolicy();
        assertEquals(SystemUpdatePolicy.TYPE_INSTALL_WINDOWED, updates.getPolicyType());
        // The install window is given in minutes after midnight, so 60 to 120 is 01:00 to 02:00.
        assertEquals(60, updates.getInstallWindowStart());
        assertEquals(120, updates.getInstallWindowEnd());
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> homes = new ArrayList<>();
        // Fills both lists with the persistent preferred activities set for this package, and
        // MainActivity must be among the components.
        shadowOf(context.getPackageManager()).getPersistentPreferredActivities(filters, homes, context.getPackageName());
        assertTrue(homes.toString(), homes.contains(new ComponentName(context.getPackageName(), MainActivity.class.getName())));
    }

    /** Typing "provision" on the login screen offers the provisioning data over NFC. */
    @Test
    public void provisioningIsOfferedOverNfc() throws IOException {
        // Both the hardware flag and the system feature are set before launch so the login screen
        // finds an NFC adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(AppHarness.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        LoginActivity login = (LoginActivity) app.launch();
        app.type(R.id.emailInput, "provision");
        app.click(R.id.signInButton);

        NfcAdapter.CreateNdefMessageCallback callback = shadowOf(NfcAdapter.getDefaultAdapter(login)).getNdefPushMessageCallback();
        assertNotNull(callback);
        NdefMessage message = callback.createNdefMessage(null);
        // The MIME type marks a managed-provisioning record, and its payload is parsed as a
        // properties file.
        assertEquals("application/com.android.managedprovisioning", message.getRecords()[0].toMimeType());
        Properties provisioning = new Properties();
        provisioning.load(new ByteArrayInputStream(message.getRecords()[0].getPayload()));
        // The admin component is expected in short flattened form.
        assertEquals(DeviceAdmin.getComponentName(login).flattenToShortString(),
                provisioning.getProperty(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));
        assertEquals(login.getResources().getConfiguration().getLocales().get(0).toString(),
                provisioning.getProperty("android.app.extra.PROVISIONING_LOCALE"));
        // Only the presence of the local time is checked, since its value changes with each run.
        assertNotNull(provisioning.getProperty(DevicePolicyManager.EXTRA_PROVISIONING_LOCAL_TIME));
    }
}
