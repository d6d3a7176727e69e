/*
 * Shows one of two panes: fingerprint while mStage is FINGERPRINT, password for the other two
 * stages. The caller sets stage, crypto object and credential before showing it. onResume starts
 * the sensor only in the fingerprint stage and onPause cancels it, so the sensor listens only
 * while the dialog is up. Either success dismisses the dialog before reporting to FingerPrint:
 * true with the crypto object for a fingerprint, false with null for a password.
 */
package com.pos.mpos.auth;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.pos.mpos.R;

/**
 * Asks the user to confirm the saved sign-in with a fingerprint, or with the account's password
 * instead (when the user prefers it, or when a new fingerprint was enrolled and the key no longer
 * works). A confirmed fingerprint or password hands the sign-in on to FingerPrint.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    /**
     * What the dialog asks for.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    /**
     * FINGERPRINT unless the caller picks another stage; goToBackup moves it to PASSWORD and
     * nothing here moves it back.
     */
    private Stage mStage = Stage.FINGERPRINT;
    private FingerprintManager.CryptoObject mCryptoObject;
    private Credential credential;
    /**
     * Non-null only while the sensor listens; stopListening cancels and clears it.
     */
    private CancellationSignal cancellationSignal;

    private View mFingerprintContent;
    private View mBackupContent;
    private TextView mFingerprintStatus;
    private TextView mPasswordDescription;
    private TextView mNewFingerprintEnrolledDescription;
    private EditText mPassword;
    private Button mCancelButton;
    private Button mSecondDialogButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes so the stage, crypto object and credential the
        // caller set survive; the views are rebuilt in onCreateView.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.fingerprint_sign_in));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        mFingerprintContent = v.findViewById(R.id.fingerprint_container);
        mBackupContent = v.findViewById(R.id.backup_container);
        mFingerprintStatus = v.findViewById(R.id.fingerprint_status);
        mPasswordDescription = v.findViewById(R.id.password_description);
        mNewFingerprintEnrolledDescription = v.findViewById(R.id.new_fingerprint_enrolled_description);
        mPassword = v.findViewById(R.id.password);
        mCancelButton = v.findViewById(R.id.cancel_button);
        mSecondDialogButton = v.findViewById(R.id.second_dialog_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the fingerprint stage this button leaves the sensor for the password pane; in
                // both password stages it checks the typed text.
                if (mStage == Stage.FINGERPRINT) {
                    goToBackup();
                } else {
                    verifyPassword();
                }
            }
        });
        // Lays out the stage the caller set, e.g. NEW_FINGERPRINT_ENROLLED opens straight on the
        // password pane with the enrolment text.
        updateStage();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After goToBackup the stage is PASSWORD, so resuming does not restart the sensor.
        if (mStage == Stage.FINGERPRINT) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    /**
     * Only read by later updateStage and onResume calls; it does not redraw an already shown
     * dialog.
     */
    public void setStage(Stage stage) {
        mStage = stage;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }

    private void goToBackup() {
        // The stage changes before updateStage so the password pane shows, and the sensor is
        // cancelled so a later fingerprint no longer reaches onAuthenticationSucceeded.
        mStage = Stage.PASSWORD;
        stopListening();
        updateStage();
        mPassword.requestFocus();
    }

    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.cancel);
                mSecondDialogButton.setText(R.string.use_password);
                mFingerprintContent.setVisibility(View.VISIBLE);
                mBackupContent.setVisibility(View.GONE);
                break;
            case NEW_FINGERPRINT_ENROLLED:
            case PASSWORD:
                mCancelButton.setText(R.string.cancel);
                mSecondDialogButton.setText(R.string.ok);
                mFingerprintContent.setVisibility(View.GONE);
                mBackupContent.setVisibility(View.VISIBLE);
                // Both password stages share the pane and differ only in the description shown.
                boolean newEnrolled = mStage == Stage.NEW_FINGERPRINT_ENROLLED;
                mPasswordDescription.setVisibility(newEnrolled ? View.GONE : View.VISIBLE);
                mNewFingerprintEnrolledDescription.setVisibility(newEnrolled ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The typed password must be the one of the saved sign-in.
     */
    private void verifyPassword() {
        String typed = mPassword.getText().toString();
        // Plain string equality; with no credential or no saved password the check fails and the
        // error is shown.
        if (credential != null && credential.getPassword() != null && credential.getPassword().equals(typed)) {
            mPassword.setText("");
            dismiss();
            // false and null tell FingerPrint the sign-in was confirmed by password, without a
            // crypto object.
            FingerPrint.getInstance().onPurchased(false, null);
        } else {
            mPassword.setError(getString(R.string.fingerprint_wrong_password));
        }
    }

    private void startListening() {
        FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
        // Without the system service or a crypto object the sensor cannot be used, so the password
        // pane is the fallback.
        if (fingerprintManager == null || mCryptoObject == null) {
            goToBackup();
            return;
        }
        cancellationSignal = new CancellationSignal();
        try {
            // The cancellation signal kept in the field is what stopListening and onPause cancel.
            fingerprintManager.authenticate(mCryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // An error ends this authentication; its text is shown while the dialog stays
                    // on the fingerprint pane.
                    if (mFingerprintStatus != null) {
                        mFingerprintStatus.setText(errString);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    mFingerprintStatus.setText(helpString);
                }

                @Override
                public void onAuthenticationFailed() {
                    // The finger did not match; the sensor keeps listening for another try.
                    mFingerprintStatus.setText(R.string.fingerprint_not_recognized);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mFingerprintStatus.setText(R.string.fingerprint_success);
                    // Dismissed before reporting, so the dialog is already going when FingerPrint
                    // continues the sign-in.
                    dismiss();
                    FingerPrint.getInstance().onPurchased(true, mCryptoObject);
                }
            }, null);
        } catch (SecurityException e) {
            // Thrown without the fingerprint permission; the password pane takes over.
            goToBackup();
        }
    }

    private void stopListening() {
        // Null when listening never started or was already stopped, so repeated calls do nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
