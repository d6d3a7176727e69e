/*
 * Reads, saves and deletes password credentials through the Play services Credentials API, using
 * the shared GoogleApiClient held by MyGoogleAPI. Reading goes through the singleton's
 * getSmartLockCredentials, which either hands the credential to LoginActivity or launches a
 * chooser with RC_READ. The mIsResolving flag keeps a second chooser from opening while one is
 * pending. Saving is static: saveSmartLockCredentials waits for the client to connect if it has
 * to, then saveCredential stores the credential or asks the user with RC_SAVE. Most save outcomes
 * end by opening MainActivity and finishing the calling activity.
 */
package com.pos.mpos.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.utils.MyGoogleAPI;

final class SmartLock {

    /**
     * These request codes are passed to startResolutionForResult, so the calling activity can tell
     * a read result from a save result when they come back.
     */
    static final int RC_READ = 1;
    static final int RC_SAVE = 2;
    public static final int RC_HINT = 3;

    private static final String TAG = "SmartLock";
    /**
     * Created lazily on first getInstance and kept for the life of the process, so the
     * mIsResolving flag stays the same across calls from any activity.
     */
    private static SmartLock ourInstance;

    /**
     * Set to true only after a read chooser has been launched. Only setIsResolving sets it back to
     * false, so the caller must clear it once the RC_READ result arrives, or later read failures
     * will never prompt again.
     */
    private boolean mIsResolving = false;

    private SmartLock() {
    }

    static public SmartLock getInstance() {
        if (ourInstance == null) {
            ourInstance = new SmartLock();
        }
        return ourInstance;
    }

    /**
     * saves credentials to Smart Lock
     */
    private static void saveCredential(final Activity activity, Credential credential) {

        // A null or disconnected client takes the else branch: the save is skipped and the user
        // still goes on to MainActivity.
        if (MyGoogleAPI.getInstance().getGoogleApiClient() != null && MyGoogleAPI.getInstance().getGoogleApiClient().isConnected()) {
            Auth.CredentialsApi.save(MyGoogleAPI.getInstance().getGoogleApiClient(), credential).setResultCallback(
                    new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            Status status = result.getStatus();
                            // On success the login activity is finished after MainActivity starts,
                            // which keeps it off the back stack.
                            if (status.isSuccess()) {
                                Log.d(TAG, "SAVE: OK");
                                Toast.makeText(activity, R.string.smartlock_credential_saved, Toast.LENGTH_SHORT).show();
                                activity.startActivity(new Intent(activity, MainActivity.class));
                                activity.finish();

                            } else {

                                // Try to resolve the save request. This will prompt the user if
                                // the credential is new.
                                if (status.hasResolution()) {
                                    try {
                                        // After the prompt is launched this path does not
                                        // navigate. Moving on is left to whatever handles the
                                        // RC_SAVE result in the activity.
                                        status.startResolutionForResult(activity, RC_SAVE);
                                    } catch (IntentSender.SendIntentException e) {
                                        // Could not resolve the request
                                        FirebaseCrashlytics.getInstance().log("6SmartLockSTATUS: Failed to send resolution.");
                                        FirebaseCrashlytics.getInstance().recordException(e);

                                        // continue
                                        activity.startActivity(new Intent(activity, MainActivity.class));
                                        activity.finish();
                                    }
                                } else {
                                    // The credential can not be saved

                                    // continue
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                                    activity.finish();
                                }
                            }

                        }
                    });
        } else {
            FirebaseCrashlytics.getInstance().log("6"+TAG + "Credentials not saved!");
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }

    /**
     * wait if needed for google client connection, then save user credentials
     */
    static void saveSmartLockCredentials(final Activity activity, final Credential credential) {
        try {
            // A null client is handed straight to saveCredential, which skips the save and still
            // advances to MainActivity.
            if (MyGoogleAPI.getInstance().getGoogleApiClient() == null
                    || MyGoogleAPI.getInstance().getGoogleApiClient().isConnected()) {
                saveCredential(activity, credential);
            } else {
                // The client exists but is not connected yet, so the save is put off until
                // onConnected. A suspended connection skips the save and still moves on to
                // MainActivity.
                MyGoogleAPI.getInstance().getGoogleApiClient().registerConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                saveCredential(activity, credential);
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                FirebaseCrashlytics.getInstance().log("6"+TAG + "Credentials not saved!");
                                activity.startActivity(new Intent(activity, MainActivity.class));
                                activity.finish();
                            }
                        });
            }
        } catch (IllegalStateException e) {
            // If an exception reaches here, it is only printed: no save happens and the activity
            // is neither redirected nor finished.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the given credential from Smart Lock. Only success is logged, and a failed delete is
     * silent. The client is used without the null or connected checks that saving does.
     */
    public static void deleteUser(Credential currentUser) {
        Auth.CredentialsApi.delete(MyGoogleAPI.getInstance().getGoogleApiClient(), currentUser).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                Status status = result.getStatus();
                if (status.isSuccess()) {
                    Log.i(TAG, "SmartLock Account removed!");
                }
            }
        });
    }

    public boolean isResolving() {
        return mIsResolving;
    }

    public void setIsResolving(boolean isResolving) {
        mIsResolving = isResolving;
    }

    /**
     * Asks only for password credentials, since no identity providers or account types are set on
     * the builder.
     */
    private CredentialRequest getSmartLockCredentialsRequest() {
        return new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build();
    }

    void getSmartLockCredentials(final LoginActivity loginActivity) {
        // try to get user credentials
        Auth.CredentialsApi.request(
                MyGoogleAPI.getInstance().getGoogleApiClient(), getSmartLockCredentialsRequest()).setResultCallback(
                new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(CredentialRequestResult credentialRequestResult) {
                        Status status = credentialRequestResult.getStatus();
                        // On success the single retrieved credential goes straight to
                        // LoginActivity. Any other status, including one that needs the user to
                        // choose, goes to resolveResult.
                        if (status.isSuccess()) {
                            loginActivity.onCredentialRetrieved(credentialRequestResult.getCredential());
                        } else {
                            resolveResult(loginActivity, status);
                        }
                    }
                });
    }

    /**
     * resolve google smart lock result
     */
    private void resolveResult(LoginActivity loginActivity, Status status) {

        // Returns early while a chooser launched earlier is still pending, so two resolution
        // dialogs are never stacked.
        if (mIsResolving) {
            Log.w(TAG, "resolveResult: already resolving.");
            return;
        }
        // RESOLUTION_REQUIRED means the user must act, for example by choosing among several saved
        // credentials, so the status's own intent is launched.
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {

            try {
                status.startResolutionForResult(loginActivity, RC_READ);
                // The flag is set only after the launch succeeds. A SendIntentException leaves it
                // false, so a later request can try to resolve again.
                mIsResolving = true;
            } catch (IntentSender.SendIntentException e) {
                // Could not resolve the request
                FirebaseCrashlytics.getInstance().log("6SmartLockSTATUS: Failed to send resolution.");
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else {
            // The user must create an account or sign in manually.
            Toast.makeText(loginActivity, loginActivity.getString(R.string.smartlock_no_account_error),
                    Toast.LENGTH_SHORT).show();
            // Any status code other than RESOLUTION_REQUIRED is only toasted and logged here. No
            // retry is scheduled.
            FirebaseCrashlytics.getInstance().log("6SmartLockSTATUS: Unsuccessful credential request.");
        }
    }

}
