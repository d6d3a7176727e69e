package com.google.firebase.auth;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Firebase Auth exception (firebase-auth is not served here): the e-mail,
 * password, token or phone credential given does not sign anyone in.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(errorCode, detailMessage);
    }
}
