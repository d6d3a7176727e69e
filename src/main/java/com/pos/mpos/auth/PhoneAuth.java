package com.pos.mpos.auth;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/**
 * Starts phone-number verification and logs each stage of the result.
 */
class PhoneAuth {
    private static final String TAG = PhoneAuth.class.getSimpleName();

    void startAuth(Activity activity, PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
        // The number is empty here, so verification runs against an empty number.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "",        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                activity,               // Activity (for callback binding)
                callbacks);        // OnVerificationStateChangedCallbacks
    }

    /**
     * Failure branches only log; neither invalid requests nor quota errors are reported further.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            Log.d(TAG, "onVerificationCompleted:" + credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.w(TAG, "onVerificationFailed", e);
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                // Invalid request
            } else if (e instanceof FirebaseTooManyRequestsException) {
                // The SMS quota for the project has been exceeded
            }
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // The SMS verification code has been sent to the provided phone number.
            Log.d(TAG, "onCodeSent:" + verificationId);
        }
    };
}
