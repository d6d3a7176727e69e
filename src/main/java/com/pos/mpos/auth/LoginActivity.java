/*
 * Signs a cashier in, then builds a User from Firebase Authentication, ID-token custom claims and
 * Realtime Database records before opening the next screen. A sign-in click first checks for typed
 * command codes, then validates the input, shows the progress dialog and tries Firebase
 * email/password sign-in. If that fails, the credentials go to the login API, and its JWT_token is
 * used for a Firebase custom-token sign-in. Either success path copies the claims into mLocalUser
 * and starts a chain of load callbacks, each filling one part of the user and requesting the next.
 * Supplier cashiers end in the scanner activity and other cashiers in MainActivity; failures sign
 * out, record the attempt and show the error under both input fields.
 */
package com.pos.mpos.auth;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.databinding.LoginActivityBinding;
import com.pos.mpos.localusers.managers.LocalUserManager;
import com.pos.mpos.management.NfcProvisioning;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.InputValidator;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own sign-in button, help link and dialogs; the overridden load callbacks are the
 * steps of the login chain, and each one runs when its requested record arrives.
 */
public final class LoginActivity extends SuperActivity implements View.OnClickListener, CustomDialog.CustomDialogListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private CoordinatorLayout clayout;
    protected ProgressBarDialog mProgressDialog;
    private ImageView distributorLogo;
    private TextInputLayout emailInputLayout, passwordInputLayout;
    private EditText emailInput, passwordInput;
    private Button signInButton;
    private TextView tvTroubleSignIn;
    /**
     * User built up for the current attempt: startSignIn replaces it, the auth result and claims
     * fill in its identity, and each callback adds settings or tokens before it is passed to
     * UserManager.setUser.
     */
    private User mLocalUser;
    /**
     * Static, so every instance shares one value; onBackPressed reads it, where false keeps the
     * back key from leaving and true offers the quit dialog.
     */
    public static boolean ALLOWED_TO_EXIT = false;
    private CustomDialog newFragment;
    private InputValidator inputValidator;
    /**
     * Set to false at the start of each attempt and on each successful sign-in, and passed to
     * every analytics login event.
     */
    private boolean usedMD5 = false;
    private ApiHandler apiHandler;
    Trace loginTrace;

    @Override
    public void onUserLoaded(User user) {}

    @Override
    public void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers specificSupplierCashier) {
        // A null cashier record ends the attempt: the failure is logged, the Firebase session is
        // signed out and the spinner closes. Otherwise the record is stored and supplier settings
        // are requested for the supplier id taken from the claims.
        if (specificSupplierCashier != null) {
            mLocalUser.setSupplierCashier(specificSupplierCashier);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSupplierSettings(mLocalUser.getSupplierId());
        } else {
            MyFireBaseAnalytics.sendLogin(emailInput.getText().toString(), emailInput.getText().toString(), false, usedMD5, mLocalUser);
            User.signOut(this, false);
            Snackbar.make(clayout, getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(new Throwable(getString(R.string.something_went_wrong)));
            dismissDialog();
        }
    }

    @Override
    public void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings) {
        // Only stores the settings; onUserFCMTokensLoaded later reads isMulti_user_login from them
        // to decide the device check.
        mLocalUser.setSupplierSettings(supplierSettings);
    }



    @Override
    public void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> supplierCapacityDetails) {
        super.onSupplierCapacityDetailsLoaded(supplierCapacityDetails);
        mLocalUser.setSupplier_capacity_details(supplierCapacityDetails);
        // Only supplier cashiers request FCM tokens here; for other cashiers the token request
        // comes from onDistributorSettingsLoaded.
        if (mLocalUser.getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER){
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserFcmTokens(mLocalUser.getUserID());
        }
    }

    @Override
    public void onUserFCMTokensLoaded(Map<String, ?> userFcmTokens) {

        // Decides whether this device may take the session. Login goes ahead when the settings
        // allow multi-user login or no token is stored yet (null or empty map); otherwise this
        // device's ANDROID_ID must already be a key in the map.
        if (mLocalUser.getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            if (mLocalUser.getSupplierSettings().isMulti_user_login() || userFcmTokens == null || userFcmTokens.size() <= 0) {
                // The token listener and the save of this device's FCM token come before the user
                // is published to UserManager and the scanner activity replaces this screen.
                FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), this);
                UserManager.setUser(this.mLocalUser);
                startActivity(new Intent(getApplicationContext(), PrioScanner.class));
                finish();
                try {
                    MyFireBaseAnalytics.sendLogin(mLocalUser.getUserName(), mLocalUser.getDisplayName(), true, usedMD5, mLocalUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { // if single user is allowed to login from single phone
                // The device id is looked up with every '.' removed, so an id such as "a.b" is
                // searched for as "ab".
                boolean exists = userFcmTokens.containsKey(Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));
                if (exists) {
                    FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), this);
                    UserManager.setUser(this.mLocalUser);
                    startActivity(new Intent(getApplicationContext(), PrioScanner.class));
                    finish();
                    try {
                        MyFireBaseAnalytics.sendLogin(mLocalUser.getUserName(), mLocalUser.getDisplayName(), true, usedMD5, mLocalUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Another device holds the session and multi-user login is off, so the
                    // Firebase sign-in is undone and the attempt is recorded as failed.
                    User.signOut(this, false);
                    Toast.makeText(getApplicationContext(), R.string.error_already_logged_in, Toast.LENGTH_SHORT).show();
                    handleFailedLogin(emailInput.getText().toString(), getString(R.string.error_already_logged_in));
                }
            }
            // Closes the spinner after every supplier-cashier outcome; the distributor branch
            // below leaves it open while distributor data loads.
            dismissDialog();
        } else {

            // Same device rule, read from the distributor settings stored by
            // onDistributorSettingsLoaded. On success, UserManager loads distributor data for the
            // distributor, cashier, own-supplier and user ids instead of opening a screen here.
            if (mLocalUser.getDistributorData().getDistributorSettings().isMulti_user_login() || userFcmTokens == null || userFcmTokens.size() <= 0) {
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), this);
                UserManager.setUser(this.mLocalUser);
                UserManager.loadDistributorData(mLocalUser.getDistributorID(), mLocalUser.getCashierId(), String.valueOf(mLocalUser.getDistributorSettings().getOwn_supplier_id()), mLocalUser.getUserID());
            } else { // if single user is allowed to login from single phone
                boolean exists = userFcmTokens.containsKey(Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));
                if (exists) {
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), this);
                    UserManager.setUser(this.mLocalUser);
                    UserManager.loadDistributorData(mLocalUser.getDistributorID(), mLocalUser.getCashierId(), String.valueOf(mLocalUser.getDistributorSettings().getOwn_supplier_id()), mLocalUser.getUserID());
                } else {
                    User.signOut(this, false);
                    Toast.makeText(getApplicationContext(), R.string.error_already_logged_in, Toast.LENGTH_SHORT).show();
                    handleFailedLogin(emailInput.getText().toString(), getString(R.string.error_already_logged_in));
                }
            }
        }
    }

    @Override
    public void onDistributorLoaded(Distributor distributor) {
        super.onDistributorLoaded(distributor);
        // Saves which distributor signed in last, so setImageViewOnId can show its logo on the
        // next launch. The write is skipped when the id is unchanged or there is no detail; 0 is
        // the default when nothing has been stored.
        final android.content.SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        long latestDistributorLogin = sharedPref.getLong(getString(R.string.pref_key_latest_distributor_login), 0);
        if (distributor.getDistributorDetail() != null) {
            if (latestDistributorLogin != distributor.getDistributorDetail().getId())
                sharedPref.edit().putLong(getString(R.string.pref_key_latest_distributor_login), distributor.getDistributorDetail().getId()).apply();
        }
        // Moves on to finishLogin whether or not the id was saved.
        finishLogin();
    }

    @Override
    public void onUserSelectedShifts(User.UserSelectedShifts userSelectedShifts) {
        super.onUserSelectedShifts(userSelectedShifts);
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        // Missing settings, or no user being built, fail the attempt; otherwise the settings are
        // attached and the FCM token check follows in onUserFCMTokensLoaded.
        if (distributorSettings == null || mLocalUser == null) {
            Toast.makeText(getApplicationContext(), R.string.no_distributor_Setting, Toast.LENGTH_SHORT).show();
            handleFailedLogin(emailInput.getText().toString(), getString(R.string.no_distributor_Setting));
        } else {
            mLocalUser.getDistributorData().setDistributorSettings(distributorSettings);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserFcmTokens(mLocalUser.getUserID());
        }
    }

    /**
     * Last step of the distributor path: reads the user published by UserManager.setUser, requests
     * that user's settings with this activity as listener, and logs a successful login;
     * onUserSettingsChanged then opens MainActivity.
     */
    private void finishLogin() {
        FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserSettings(UserManager.getUser().getUserID(), this);
        MyFireBaseAnalytics.sendLogin(UserManager.getUser().getUserName(), UserManager.getUser().getDisplayName(), true, usedMD5, mLocalUser);
    }

    @Override
    public void onUserSettingsChanged(java.util.Map<String, ?> userSettings, Context context) {
        // Any settings delivery, whatever it contains, moves on to MainActivity and closes the
        // login screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Request codes that onActivityResult matches for Smart Lock save, read and hint results.
     */
    public static final int RC_SAVE = 2;
    public static final int RC_READ = 3;
    public static final int RC_HINT = 1;

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

        // Only logs the Firebase sign-in state; navigation is driven by the load callbacks.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            // User is signed in
            Log.d("Authentication", "onAuthStateChanged:signed_in:" + user.getUid());
        } else {
            // User is signed out
            Log.d("Authentication", "onAuthStateChanged:signed_out");
        }
    }

    public void showConfirmation(Credential credential) {
    }

    public void onCredentialRetrieved(Credential credential) {
        // A null account type marks a password-based credential; credentials with any other
        // account type are ignored here.
        if (credential.getAccountType() == null) {

            // Fingerprint unlock runs only when the user has turned it on in preferences (off by
            // default) and the device runs API 24 or later; otherwise the loading dialog opened
            // for the credential is closed.
            boolean auto_login = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_enable_fingerprint_to_authenticate_key), false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && auto_login) {
                FingerPrint.getInstance().init(LoginActivity.this, credential).initFingerPrint();
            } else {
                dismissDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RC_HINT has no break, so a hint result is handled exactly like a read result.
        switch (requestCode) {
            case RC_HINT:

                // data  extra "com.google.android.gms.credentials.HintRequest"
            case RC_READ:
                // On success a spinner is shown before the credential is passed on; in every case
                // Smart Lock's resolving flag is cleared afterwards.
                if (resultCode == RESULT_OK) {
                    showLoadingDialog();
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    onCredentialRetrieved(credential);
                } else {
                    FirebaseCrashlytics.getInstance().log("6SmartLock LoginActivity" + "Credential Read: NOT OK");
                }
                SmartLock.getInstance().setIsResolving(false);
                break;

            case RC_SAVE:
                if (resultCode == RESULT_OK) {
                    Log.d("SmartLock LoginActivity", "SAVE: OK");
                } else {
                    FirebaseCrashlytics.getInstance().log("6SmartLock LoginActivity" + "SAVE: Canceled by user");
                }
                SmartLock.getInstance().setIsResolving(false);
                // MainActivity opens whether the save was accepted or cancelled.
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Smart Lock credentials are fetched automatically only against the live server; tapping
        // the email field's right icon fetches them in any mode.
        if (VenueApp.getServerMode() == VenueApp.ServerMode.LIVE)
            SmartLock.getInstance().getSmartLockCredentials(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        // The layout must be bound before initView looks up views, and initView must run before
        // setupListener and setImageViewOnId, which use its fields.
        LoginActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.login_activity);
        // Theme colours come from stored preferences, falling back to a new CustomTheme when none
        // is saved.
        binding.setColors(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors());
        clayout = findViewById(R.id.clayout);
        initView();
        setupListener();
        setImageViewOnId();
        // In any non-live server mode an indefinite snackbar shows the server message, formatted
        // with the app version.
        if (VenueApp.getServerMode() != VenueApp.ServerMode.LIVE) {
            Snackbar.make(clayout, getString(R.string.alert_dialog_server_message, "20.0.6"), Snackbar.LENGTH_INDEFINITE).show();

        }
        if (VenueApp.getServerMode() == VenueApp.ServerMode.LOCAL)
            LocalUserManager.localUserManagerInstance.setUpLocalUserEndPoints(this);
        LocationUtil.checkPermission(this);
        // Created last; the text watchers read it only when text changes.
        inputValidator = new InputValidator(this);
    }

    @Override
    public void onAppOffline(View view) {
        // Reuses the shared connection snackbar inside this screen's coordinator layout.
        showConnectionStatusSnackbar(clayout, false, true);
    }

    private void setImageViewOnId() {
        // Loads the logo of the last distributor saved by onDistributorLoaded. With no saved id,
        // the reference is built from 0, and logo_default is passed as the default image.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        long id = sharedPref.getLong(getString(R.string.pref_key_latest_distributor_login), 0);
        MyFireBaseStorage.ImageViewHandler.loadImageIntoImageView(this,
                distributorLogo,
                MyFireBaseStorage.ImageViewHandler.getDistributorRef(id, 0L),
                R.drawable.logo_default, false);
        // In Arabic mode the logo keeps its space in the layout but is hidden.
        if (VenueApp.is_ARABIC) {
            distributorLogo.setVisibility(View.INVISIBLE);
        }
        // The keyboard listener has an empty body, so keyboard changes trigger nothing.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
            }
        });
    }


    private void initView() {

        distributorLogo = findViewById(R.id.distributorLogo);
        emailInputLayout = findViewById(R.id.emailInputLayout);
        passwordInputLayout = findViewById(R.id.passwordInputLayout);
        emailInput = findViewById(R.id.emailInput);
        passwordInput = findViewById(R.id.passwordInput);
        signInButton = findViewById(R.id.signInButton);
        tvTroubleSignIn = findViewById(R.id.troubleSigningIn);

    }

    private void startSignIn() {

        // Cleared per attempt so a value from an earlier attempt never reaches this attempt's
        // analytics.
        usedMD5 = false;

        // Without a connection the attempt ends before a User is created, and the spinner that
        // onClick opened is closed.
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            dismissDialog();
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh User per attempt, so fields from an earlier attempt are not carried over.
        mLocalUser = new User();
        //get firebase auth instance
        FirebaseAuth auth = FirebaseAuth.getInstance();

        // Both fields are trimmed, so spaces around the password are dropped as well.
        auth.signInWithEmailAndPassword(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A direct success goes straight to the claims; any other result, such as
                        // a wrong password, falls back to the login API below.
                        if (task.isSuccessful()) {
                            usedMD5 = false;
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            setUserAuthResponse(user);
                            getTokenAndCustomClaims(task);
                        } else {
                            ApiHandler apiHandler = new ApiHandler(LoginActivity.this);
                            // The fallback body marks this as a failed Firebase attempt, sends the
                            // device id with dots removed and today's date, and leaves the FCM
                            // token empty; a JSONException skips the remaining fields.
                            JSONObject requestBody = new JSONObject();
                            try {
                                requestBody.put("admin", false);
                                requestBody.put("fcm_token", "");
                                requestBody.put("logged_in_date", LocaleUtil.getCurrentDate());
                                requestBody.put("machine_id", Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID).replace(".", ""));
                                requestBody.put("password", passwordInput.getText().toString().trim());
                                requestBody.put("smartlock", false);
                                requestBody.put("username", emailInput.getText().toString().trim());
                                requestBody.put("failure", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            apiHandler.provideLoginApiInstance().requestLogin(requestBody, LoginActivity.this, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    try {
                                        // Only status 1 counts as success, and it also needs
                                        // JWT_token. Otherwise the error text comes from
                                        // errorMessage, then message, then a generic string.
                                        if (response != null && response.has("status") && response.getInt("status") == 1) {
                                            // The server token is exchanged for a Firebase
                                            // session, after which the path is the same as a
                                            // direct sign-in.
                                            if (response.has("JWT_token")) {
                                                //get firebase auth instance
                                                FirebaseAuth.getInstance().signInWithCustomToken(response.getString("JWT_token"))
                                                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<AuthResult> task) {
                                                                if (task.isSuccessful()) {
                                                                    usedMD5 = false;
                                                                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                                                    setUserAuthResponse(user);
                                                                    getTokenAndCustomClaims(task);

                                                                } else {
                                                                    LoginActivity.this.dismissDialog();
                                                                    if (task.getException() != null && task.getException().getMessage() != null)
                                                                        handleFailedLogin(emailInput.getText().toString().trim(), task.getException().getMessage());
                                                                    else
                                                                        Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                LoginActivity.this.dismissDialog();
                                                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                                            }

                                        } else if (response != null && response.has("errorMessage")) {
                                            LoginActivity.this.dismissDialog();
                                            handleFailedLogin(emailInput.getText().toString().trim(), response.getString("errorMessage"));
                                        } else if (response != null && response.has("message")) {
                                            LoginActivity.this.dismissDialog();
                                            handleFailedLogin(emailInput.getText().toString().trim(), response.getString("message"));
                                        } else {
                                            LoginActivity.this.dismissDialog();
                                            Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        // Any exception while reading the response ends the
                                        // attempt with the generic message.
                                        LoginActivity.this.dismissDialog();
                                        Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                    }


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    LoginActivity.this.dismissDialog();
                                    // Network and HTTP errors show the text BaseAPI builds from
                                    // the Volley error, without setting field errors.
                                    Toast.makeText(LoginActivity.this, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();

                                }
                            });
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure and cancel listeners also close the spinner; for a failed task the
                // complete listener above runs as well and starts the API fallback.
                LoginActivity.this.dismissDialog();
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                LoginActivity.this.dismissDialog();
                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * getIdToken(true) forces a refreshed token, so the claims read are current. Each claim is
     * copied only when present; cashierType is parsed as an int, so a claim of "2" sets type 2.
     * The cashier type then picks the chain: supplier cashiers load their cashier record, all
     * others their distributor settings.
     */
    private void getTokenAndCustomClaims(@NonNull final Task<AuthResult> task) {
        // Get the ID token, and check the custom claims
        task.getResult().getUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    mLocalUser.setFirebaseAuthToken(task.getResult().getToken());
                    Map<String, Object> claims = task.getResult().getClaims();
                    if (claims != null) {
                        if (claims.containsKey("cashierId"))
                            mLocalUser.setCashierId(claims.get("cashierId").toString());
                        if (claims.containsKey("cashierType"))
                            mLocalUser.setCashierType(Integer.parseInt(claims.get("cashierType").toString()));
                        // The distributor and supplier ids are also set as analytics user
                        // properties.
                        if (claims.containsKey("distributorId")) {
                            mLocalUser.setDistributorID(claims.get("distributorId").toString());
                            VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_distributor_id), claims.get("distributorId").toString());
                        }
                        if (claims.containsKey("supplierId")) {
                            VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_supplier_id), claims.get("supplierId").toString());
                            mLocalUser.setSupplierId(claims.get("supplierId").toString());
                        }
                        if (claims.containsKey("name"))
                            mLocalUser.setDisplayName(claims.get("name").toString());

                        if (mLocalUser.getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                            // This activity is registered as the cashier callback only when none
                            // is set; an existing listener stays in place.
                            if (MyFireBaseRealTimeDatabase.UserDatabase.getFirebaseSupplierCashierCallBack() == null)
                                MyFireBaseRealTimeDatabase.UserDatabase.setFirebaseSupplierCashierCallBack(LoginActivity.this);

                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSpecificSupplierCashier(mLocalUser.getSupplierId(), mLocalUser.getCashierId());

                        } else
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadDistributorSettings(mLocalUser.getDistributorID());
                    } else {
                        // A null claims map is treated as an auth failure: the user is signed out
                        // and the failure is reported.
                        User.signOut(LoginActivity.this, false);
                        Toast.makeText(getApplicationContext(), R.string.firebase_auth_failed, Toast.LENGTH_SHORT).show();
                        handleFailedLogin(emailInput.getText().toString(), getString(R.string.firebase_auth_failed));
                    }
                } else {
                    // When token retrieval fails, the user is signed out and the exception message
                    // is shown in a toast and under both fields.
                    User.signOut(LoginActivity.this, false);
                    Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    handleFailedLogin(emailInput.getText().toString(), task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Common failure exit: logs to Crashlytics, sends a failed-login event with the given email or
     * name as both name fields and usedMD5 false, shows the same message under both fields, and
     * closes the spinner.
     */
    void handleFailedLogin(String emailOrName, String errorMessage) {
        FirebaseCrashlytics.getInstance().log("6" + TAG + errorMessage);
        MyFireBaseAnalytics.sendLogin(emailOrName, emailOrName, false, false, mLocalUser);
        emailInputLayout.setError(errorMessage);
        passwordInputLayout.setError(errorMessage);
        dismissDialog();
    }

    /**
     * Copies the email, uid and photo URL from the Firebase user; a missing photo is stored as an
     * empty string, so later Uri.parse calls get a non-null value.
     */
    private void setUserAuthResponse(FirebaseUser firebaseUser) {
        mLocalUser.setUserName(firebaseUser.getEmail());
        mLocalUser.setUserID(firebaseUser.getUid());
        if(firebaseUser.getPhotoUrl() == null)
            mLocalUser.setPhotoURI("");
        else
            mLocalUser.setPhotoURI(firebaseUser.getPhotoUrl().toString());
    }

    private void setupListener() {
        emailInput.addTextChangedListener(new TextWatcher() {
                                              public void afterTextChanged(Editable s) {
                                                  // Live validation while typing uses different flags
                                                  // from validateInput, which runs on click.
                                                  inputValidator.validateEmail(true, false, emailInput, emailInputLayout);
                                              }

                                              public void beforeTextChanged(CharSequence s, int start,
                                                                            int count, int after) {
                                              }

                                              public void onTextChanged(CharSequence s, int start,
                                                                        int before, int count) {
                                              }
                                          }
        );
        passwordInput.addTextChangedListener(new TextWatcher() {
                                                 public void afterTextChanged(Editable s) {
                                                     inputValidator.validatePassword(false, passwordInput, passwordInputLayout);
                                                 }

                                                 public void beforeTextChanged(CharSequence s, int start,
                                                                               int count, int after) {
                                                 }

                                                 public void onTextChanged(CharSequence s, int start,
                                                                           int before, int count) {
                                                 }
                                             }
        );
        signInButton.setOnClickListener(this);
        // Tapping the icon at the right end of the email field fetches Smart Lock credentials.
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emailInput != null && emailInput.getCompoundDrawables() != null && emailInput.getCompoundDrawables()[DRAWABLE_RIGHT] != null
                            && emailInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds() != null) {
                        // The touch counts when its raw x lies within the icon's width of the
                        // field's right edge; with right 1000 and width 60, any x of 940 or more
                        // is accepted. Returning true consumes the event.
                        if (event.getRawX() >= (emailInput.getRight() - emailInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            SmartLock.getInstance().getSmartLockCredentials(LoginActivity.this);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        tvTroubleSignIn.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void validateInput() {
        // Click-time validation; isValidInput reads its results back as the layouts' error states.
        inputValidator.validateEmail(true, true, emailInput, emailInputLayout);
        inputValidator.validatePassword(true, passwordInput, passwordInputLayout);
    }

    private boolean isValidInput() {
        // Valid means neither layout is showing an error text.
        return (emailInputLayout.getError() == null && passwordInputLayout.getError() == null);
    }

    private void showSwitchServerDialog() {
        // Lists the server modes from server_mode_keys; picking one saves it as the latest server
        // mode and restarts the app.
        FragmentManager fm = getFragmentManager();
        newFragment = CustomDialog.newInstance(getString(R.string.alert_dialog_server_title), null, getString(R.string.alert_dialog_server_cancel), null, false, null, this, false, null);
        newFragment.getBuilder().setItems(R.array.server_mode_keys, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The 'which' argument contains the index position
                // of the selected item
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString(getString(R.string.pref_key_latest_servermode), getResources().getStringArray(R.array.server_mode_keys)[which]).apply();
                if (VenueApp.ServerMode.valueOf(getResources().getStringArray(R.array.server_mode_keys)[which]) == VenueApp.ServerMode.LIVE) {
                    FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                }
                AppUtil.restartApp(getApplicationContext());
            }
        });

        newFragment.show(fm, getString(R.string.tag_dialog_server));

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.signInButton:
                // Command codes typed in the email field take priority. Sign-in starts only when
                // no code matched and both fields pass validation, and the keyboard is hidden
                // after the request begins.
                if (!checkInputCodes()) {
                    validateInput();
                    if (isValidInput()) {
                        showLoadingDialog();
                        startSignIn();
                        View v = getCurrentFocus();
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                break;
            case R.id.troubleSigningIn:
                try {
                    // Opens the support page in whatever app handles the URL; if no app can, the
                    // exception is caught and nothing else happens.
                    String url = Endpoints.SUPPORT_PRIOTICKET_COM;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * Builds a Smart Lock credential from the typed fields and the user's name and photo; an empty
     * photo string parses to an empty Uri.
     */
    private Credential getCredential(User user) {

        Credential credential = new Credential.Builder(emailInput.getText().toString())
                .setPassword(passwordInput.getText().toString())
                .setName(user.getDisplayName())
                .setProfilePictureUri(Uri.parse(user.getPhotoURI()))
                .build();
        return credential;
    }

    @Override
    public void onBackPressed() {
        // When exit is not allowed, only a toast is shown and the activity stays open.
        if (ALLOWED_TO_EXIT)
            showDialog();
        else
            Toast.makeText(this, R.string.exit_application, Toast.LENGTH_SHORT).show();
    }

    private void showDialog() {
        FragmentManager fm = getFragmentManager();
        newFragment = CustomDialog.newInstance(getString(R.string.alert_dialog_quit_title), getString(R.string.alert_dialog_quit_message),
                getString(R.string.alert_dialog_cancel), getString(R.string.quit),
                false, this, this,
                false, null);
        newFragment.show(fm, getString(R.string.tag_dialog_quit));
    }

    @Override
    public void onDialogPositiveClick(CustomDialog dialog) {
        // Confirming quit closes this activity and every activity below it in the task.
        finishAffinity();
    }


    @Override
    public void onDialogNegativeClick(CustomDialog dialog) {
        newFragment.dismiss();
    }

    public void showLoadingDialog() {
        // Closing any dialog already showing first keeps at most one spinner on screen; the dialog
        // object is created once and reused.
        dismissDialog();
        if (mProgressDialog == null)
            mProgressDialog = new ProgressBarDialog(this);
        mProgressDialog.showLoadingDialogSimple(getString(R.string.fui_progress_dialog_signing_in));
    }

    public void dismissDialog() {
        // Does nothing when no dialog exists or it is already hidden, so every failure path can
        // call it.
        if (mProgressDialog != null && mProgressDialog.isProgressDialogShowing())
            mProgressDialog.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a spinner that is still showing as the activity goes away, for example after
        // finish() on success.
        dismissDialog();
    }

    private static String INPUT_CODE_QUIT = "quit";
    private static String INPUT_CODE_QUIT_PASSWORD = "123456";

    private boolean isCheckingVersion() {
        // Codes match on the lower-cased prefix of the email field, so "VERSION" or "version2"
        // also match.
        if (emailInput.getText().toString().toLowerCase().startsWith("version")) {
            Toast.makeText(this, "20.0.6", Toast.LENGTH_LONG).show();
            return true;
        } else
            return false;
    }

    private boolean isProvisioning() {
        // Provisioning is started from the login screen; returning true stops sign-in.
        if (emailInput.getText().toString().toLowerCase().startsWith("provision")) {
            Toast.makeText(this, "Provisioning Started!", Toast.LENGTH_LONG).show();
            NfcProvisioning nfcProvisioning = new NfcProvisioning();
            nfcProvisioning.start(this);
            return true;
        } else
            return false;
    }

    private boolean isSwitchingServer() {
        if (emailInput.getText().toString().toLowerCase().startsWith("switchserver")) {
            Toast.makeText(this, R.string.error_switching_server_invalid_build, Toast.LENGTH_LONG).show();
            return false;
        } else
            return false;
    }

    private boolean isQuitingApp() {

        // Returns true whenever the quit code is typed, so a wrong password shows a message but
        // still blocks sign-in; a matching password prefix closes the whole task.
        if (emailInput.getText().toString().toLowerCase().startsWith(INPUT_CODE_QUIT)) {
            if (passwordInput.getText().toString().toLowerCase().startsWith(INPUT_CODE_QUIT_PASSWORD)) {
                finishAffinity();
            } else {
                Toast.makeText(this, "Wrong password! Please contact your administrator.", Toast.LENGTH_LONG).show();
            }
            return true;
        } else
            return false;
    }


    private boolean checkInputCodes() {
        // Checked in this order with short-circuit ||, so the first code that returns true stops
        // the rest; for example, "provision" never reaches the quit check.
        return (isSwitchingServer() || isCheckingVersion() || isProvisioning() || isQuitingApp());
    }

    /**
     * Returns the MD5 of the password's bytes in the platform default charset as lower-case hex.
     * Each byte is masked with 0xFF so negative bytes print correctly, for example -1 becomes
     * "ff", which gives 32 characters for the 16-byte digest.
     */
    public String convertStringToMD5(String password) {
        MessageDigest m = null;

        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        //Add password bytes to digest
        m.update(password.getBytes());

        //Get the hash's bytes
        byte[] bytes = m.digest();

        //Filter hash to hex format
        StringBuffer hexString = new StringBuffer();
        for (byte aByte : bytes) {
            hexString.append(String.format("%02x", 0xFF & aByte));
        }

        return hexString.toString();
    }

}
