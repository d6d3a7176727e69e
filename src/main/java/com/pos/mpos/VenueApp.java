package com.pos.mpos;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.pos.mpos.common.Endpoints;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tormerix.services.ServiceManager;

/**
 * The application: holds the application context for the whole app, the server mode the app runs
 * against and the base URLs of the backend, the device checks for the Rugline RP2000/RP6000
 * terminals and the app-wide feature flags.
 */
public class VenueApp extends Application {

    /**
     * The servers the app can run against; the names are the entries of R.array.server_mode_keys.
     * LOCAL reaches a server picked from the local users on the login screen.
     */
    public enum ServerMode {
        LIVE, LOCAL, WITHOUTTEST
    }

    // Feature flags of this build.
    public static boolean is_ARABIC = false;
    public static boolean IS_WITH_SEASONAL_DATES = true;
    public static boolean IS_PAX_CAPACITY_ENABLE = true;
    public static boolean IS_WITH_SHARED_CAPACITY = true;
    /**
     * True until the first capacity reservation of the session was sent (ReserveCapacityApi
     * clears it).
     */
    public static boolean is_fresh_request = true;

    private static Context appContext;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static String baseUrlLocalServer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getServerMode below and the Firebase getters read it.
        appContext = getApplicationContext();
        FirebaseApp.initializeApp(this);
        // PDFBox reads its fonts from the app's assets (the shift report PDF's fonts load with its class)
        PDFBoxResourceLoader.init(this);
        // The RP2000 terminal's device library (printer, card reader) answers once the application initialised it
        if (isUsingRP2000()) {
            ServiceManager.getInstence().init(this);
        }
        // LOCAL reaches the server last picked on the login screen; every other mode keeps the
        // default host for both base URLs.
        if (getServerMode() == ServerMode.LOCAL) {
            String localUrl = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(getString(R.string.pref_key_latest_localusermode), null);
            // When no server was picked yet, neither base URL is set here.
            if (localUrl != null) {
                setEndPoints(localUrl);
                setBaseUrlLocalServer(localUrl);
            }
        } else {
            setEndPoints(Endpoints.getPrioticketCom());
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The server mode the login screen last chose (default preference
     * pref_key_latest_servermode), else the one this build was made for.
     */
    public static ServerMode getServerMode() {
        // Before onCreate there are no preferences to read, so the build's mode applies.
        if (appContext == null) {
            return BuildConfig.SERVER_MODE;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        String mode = preferences.getString(appContext.getString(R.string.pref_key_latest_servermode), BuildConfig.SERVER_MODE.name());
        try {
            // A stored name that matches no ServerMode falls back to the build's mode.
            return ServerMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return BuildConfig.SERVER_MODE;
        }
    }

    /**
     * Points both backend hosts at the given base URL (which ends with "/").
     */
    public static void setEndPoints(String baseUrl) {
        Endpoints.setBaseUrl(baseUrl);
        Endpoints.setPrioticketCom(baseUrl);
    }

    /**
     * The terminal URL is the base with "sync" appended, e.g. a base ending "/api/" gives
     * ".../api/sync".
     */
    public static void setBaseUrlLocalServer(String baseUrl) {
        baseUrlLocalServer = baseUrl;
        // A local server also answers for the Adyen cloud terminal API, under its path "sync".
        Endpoints.setAdyenPaymentTerminal(baseUrl + "sync");
    }

    public static String getBaseUrlLocalServer() {
        return baseUrlLocalServer;
    }

    /**
     * True on a Rugline RP2000(L) terminal, which has the built-in printer and card reader.
     */
    public static boolean isUsingRP2000() {
        // Substring match on the upper-cased model, so variant names such as RP2000L also count.
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("RP2000");
    }

    /**
     * True on a Rugline RP6000 terminal.
     */
    public static boolean isUsingRP6000() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("RP6000");
    }

    public static FirebaseAnalytics getmFirebaseAnalytics() {
        // Made on first use from appContext, so the first call must come after onCreate.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }
        return mFirebaseAnalytics;
    }

    public static FirebaseAppIndex getFirebaseAppIndex() {
        return FirebaseAppIndex.getInstance(appContext);
    }
}
