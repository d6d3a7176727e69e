package com.google.firebase.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

import stubs.firebase.MainThread;

/**
 * Stand-in for Firebase Auth phone sign-in (firebase-auth is not served here). The stand-in's
 * account list has no phone numbers and no SMS can be sent, so every verification fails on the
 * main looper with FirebaseAuthInvalidCredentialsException.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        private ForceResendingToken() {
        }
    }

    private PhoneAuthProvider() {
    }

    @NonNull
    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(@NonNull final String phoneNumber, long timeout, @NonNull TimeUnit unit,
                                  @NonNull Activity activity, @NonNull final OnVerificationStateChangedCallbacks callbacks) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                        "The phone number " + phoneNumber + " is not listed for sign-in."));
            }
        });
    }
}
