/*
 * Static helpers for connectivity checks, Wi-Fi hotspots and IP addresses. getConnectivityStatus
 * reduces the active network to Wi-Fi, mobile or TYPE_NOT_CONNECTED, and both
 * getConnectivityStatusString overloads turn that into a boolean. The local-only hotspot
 * reservation is kept in a static field shared by turnOnHotspot and turnOffHotspot. setUpHotSpot
 * instead reaches hidden WifiManager methods through reflection. The IP helpers format the
 * device's Wi-Fi address and compare two addresses under a mask.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network Manger and Connectivity check.
 */
final public class NetworkUtil {
    /**
     * Sentinel returned when there is no context, no active network, or a network that is neither
     * Wi-Fi nor mobile.
     */
    public static int TYPE_NOT_CONNECTED = 12345;

    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * Returns ConnectivityManager.TYPE_WIFI or TYPE_MOBILE for those network types; any other
     * active type, such as Ethernet, also yields TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        if (context != null) {
            ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    return ConnectivityManager.TYPE_WIFI;

                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    return ConnectivityManager.TYPE_MOBILE;
            }
        }

        return TYPE_NOT_CONNECTED;
    }

    /**
     * Holding the reservation keeps the local-only hotspot running, and closing it stops the
     * hotspot.
     */
    private static WifiManager.LocalOnlyHotspotReservation mReservation;

    public static void turnOnHotspot(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Any earlier reservation is closed first, so at most one is held at a time.
        if (mReservation != null) {
            mReservation.close();
            mReservation = null;
        }
        WifiConfiguration wifiConfig = new WifiConfiguration();

        // new Handler() binds the callbacks to the calling thread's Looper, so the calling thread
        // must have one. onStarted stores the reservation for a later close; stop and failure are
        // only logged.
        wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {

            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                super.onStarted(reservation);
                Log.d(TAG, "Wifi Hotspot is on now");
                mReservation = reservation;
            }

            @Override
            public void onStopped() {
                super.onStopped();
                Log.d(TAG, "onStopped: ");
            }

            @Override
            public void onFailed(int reason) {
                super.onFailed(reason);
                Log.d(TAG, "onFailed: ");
            }
        }, new Handler());
    }

    /**
     * Builds a configuration whose SSID is the app name, then calls setWifiApEnabled,
     * isWifiApEnabled, getWifiApState and getWifiApConfiguration by reflection. Any exception,
     * including a method that does not exist on this platform, is recorded to Crashlytics and then
     * swallowed.
     */
    public static void setUpHotSpot(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = context.getString(R.string.app_name);
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            ((Boolean) method.invoke(wifiManager, wifiConfig, true)).booleanValue();
            Method isEnabledMethod = wifiManager.getClass().getMethod("isWifiApEnabled");
            // Busy-wait until the access point reports it is enabled
            while (!(Boolean) isEnabledMethod.invoke(wifiManager)) {

            }
            int stat = (Integer) wifiManager.getClass().getMethod("getWifiApState").invoke(wifiManager);
            WifiConfiguration apConfig = (WifiConfiguration) wifiManager.getClass().getMethod("getWifiApConfiguration")
                    .invoke(wifiManager);
            Log.e("CLIENT", "\nSSID:" + apConfig.SSID + "\n");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public static String getCurrentIP(final Activity context) {
        final WifiManager wm =  (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    public static boolean sameNetwork(String ip1, String ip2, String subnetAsText) throws UnknownHostException {
        byte[] a1 = InetAddress.getByName(ip1).getAddress();
        byte[] a2 = InetAddress.getByName(ip2).getAddress();

        byte[] m = InetAddress.getByName(subnetAsText).getAddress();

        for (int i = 0; i < a1.length; i++)
            if ((a1[i] & m[i]) != (a2[i] & m[i])) {
                return false;
            }

        return true;
    }

    /**
     * calculateSignalLevel maps the RSSI into 0 to numberOfLevels-1, here 0 to 4. The level is
     * only logged before it is returned unchanged.
     */
    public static int getSignalStrength(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int numberOfLevels = 5;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int rssi = wifiInfo.getRssi();
        int level = WifiManager.calculateSignalLevel(rssi, numberOfLevels);
        switch (level) {
            case 0:
            case 1:
                Log.d("LEVEL", "None");
                break;
            case 2:
                Log.d("LEVEL", "Poor");
                break;
            case 3:
                Log.d("LEVEL", "Moderate");
                break;
            case 4:
                Log.d("LEVEL", "Good");
                break;
            case 5:
                Log.d("LEVEL", "Excellent");
                break;
        }
        //0,1 - none, 2 - poor, 3 - moderate, 4 - good, 5 - excellent
        return level;
    }

    /**
     * The Activity overload is chosen at compile time for Activity arguments; both return true
     * only for Wi-Fi or mobile.
     */
    public static boolean getConnectivityStatusString(Activity context) {

        int conn = NetworkUtil.getConnectivityStatus(context);
        return (conn == ConnectivityManager.TYPE_WIFI || conn == ConnectivityManager.TYPE_MOBILE);

    }

    public static boolean getConnectivityStatusString(Context context) {

        int conn = NetworkUtil.getConnectivityStatus(context);
        return (conn == ConnectivityManager.TYPE_WIFI || conn == ConnectivityManager.TYPE_MOBILE);

    }

    /**
     * Closing the reservation stops the local-only hotspot; the field still holds the closed
     * reservation afterward.
     */
    private void turnOffHotspot() {
        if (mReservation != null) mReservation.close();
    }
}
