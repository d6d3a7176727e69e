/*
 * Sends device-owner provisioning data to another device over NFC Beam. start registers this
 * object as the NDEF push callback and fills mProvisioningValues with the locale and the admin
 * package name, and on M and later also the flattened admin component. createNdefMessage reads
 * that map when a beam happens, so start must run first or the message carries only the local
 * time.
 */
package com.pos.mpos.management;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.utils.LocaleUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@TargetApi(21)
public class NfcProvisioning implements NfcAdapter.CreateNdefMessageCallback {
    private static final String TAG = "NfcProvisioning";

    /**
     * Provisioning extra key mapped to its value; start writes it and createNdefMessage reads it.
     */
    private Map<String, String> mProvisioningValues = new HashMap<>();

    @SuppressLint("NewApi")
    public void start(Activity activity) {
        // configure NFC
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);

        // Devices without NFC hardware return null here; the values are still collected, but
        // nothing is ever beamed.
        if (adapter != null) {
            adapter.setNdefPushMessageCallback(this, activity);
        }

        String locale = LocaleUtil.getPrimaryLocale(activity.getResources()
                .getConfiguration()).toString();

        mProvisioningValues.put("android.app.extra.PROVISIONING_LOCALE", locale);
        mProvisioningValues.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME",
                new Policy(activity.getBaseContext()).getPolicyAdmin().getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = activity.getPackageName();
            String deviceAdminReceiver = DeviceAdmin.class.getName();
            // The short form is package/.ClassName when the class lives inside the package, for
            // example com.pos.mpos/.management.DeviceAdmin.
            ComponentName componentName = new ComponentName(packageName, deviceAdminReceiver);
            mProvisioningValues.put(
                    DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
                    componentName.flattenToShortString());
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        if (mProvisioningValues == null) {
            return null;
        }
        FirebaseCrashlytics.getInstance().log("6" + TAG + "NFC DONE!");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        Properties prop = new Properties();
        for (Map.Entry<String, String> entry : mProvisioningValues.entrySet()) {
            // Null or empty values are left out of the properties entirely.
            if (!TextUtils.isEmpty(entry.getValue())) {
                String value = "";
                if (entry.getKey().equals(DevicePolicyManager.EXTRA_PROVISIONING_WIFI_SSID)) {
                    value = entry.getValue();
                    // A Wi-Fi SSID is wrapped in double quotes unless it already has them, so Shop
                    // becomes "Shop".
                    if (!value.startsWith("\"") || !value.endsWith("\"")) {
                        value = "\"" + value + "\"";
                    }
                } else if (entry.getKey().equals(
                        DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME)) {
                    // on M and later the component name is sent instead of the package name
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        continue;
                    }
                    value = entry.getValue();
                }
                else {
                    value = entry.getValue();
                }
                prop.put(entry.getKey(), value);
            }
        }
        if (!prop.contains(DevicePolicyManager.EXTRA_PROVISIONING_LOCAL_TIME)) {
            // Stamps the sending device's current time in epoch milliseconds as the local-time
            // extra.
            prop.put(DevicePolicyManager.EXTRA_PROVISIONING_LOCAL_TIME,
                    String.valueOf(System.currentTimeMillis()));
        }
        try {
            // Serialized in java.util.Properties text format, one key=value per line; the MIME
            // type directs the receiving device's managed provisioning to read it.
            prop.store(stream, "EXAMPLE!!!");
            NdefRecord record = NdefRecord.createMime(
                    "application/com.android.managedprovisioning", stream.toByteArray());
            NdefMessage message = new NdefMessage(new NdefRecord[] {
                    record
            });
            return message;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // If writing fails, a null message is returned and nothing is pushed.
            return null;
        }
    }
}
