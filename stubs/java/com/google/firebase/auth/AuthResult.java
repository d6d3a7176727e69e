package com.google.firebase.auth;

import androidx.annotation.Nullable;

/**
 * Stand-in for the Firebase Auth sign-in result (firebase-auth is not served here): the user that
 * a successful sign-in signed in.
 */
public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
