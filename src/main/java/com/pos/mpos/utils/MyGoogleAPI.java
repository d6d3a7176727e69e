/*
 * Holds one process-wide GoogleApiClient for the Credentials API in an eagerly created singleton,
 * and reports the client's connection events. buildGoogleAPIClient replaces the stored client on
 * each call. getGoogleApiClient returns the client built last, or null before the first build. A
 * successful connection is logged to Logcat; suspension and failure are sent to Crashlytics.
 */
package com.pos.mpos.utils;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Google's Client Api
 */
public final class MyGoogleAPI implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    private static final MyGoogleAPI ourInstance = new MyGoogleAPI();

    public static MyGoogleAPI getInstance() {
        return ourInstance;
    }

    private GoogleApiClient googleApiClient;

    private MyGoogleAPI() {
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * enableAutoManage ties the client to the activity's lifecycle. So before a new client is
     * built, auto-management of the previous one is stopped on the given activity; the singleton
     * then registers itself as both connection and failure listener.
     */
    public GoogleApiClient buildGoogleAPIClient(FragmentActivity context) {
        if (googleApiClient != null)
            googleApiClient.stopAutoManage(context);
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .enableAutoManage(context, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        return googleApiClient;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(getClass().getSimpleName(), "GoogleApiClient Connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Log.ERROR is an int, so it is concatenated into the message text as a number; it does
        // not set a log level.
        FirebaseCrashlytics.getInstance().log( Log.ERROR + getClass().getSimpleName() + "GoogleApiClient connection Suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        FirebaseCrashlytics.getInstance().log( Log.ERROR + getClass().getSimpleName() + "GoogleApiClient connection Failed: " + connectionResult);
    }
}
