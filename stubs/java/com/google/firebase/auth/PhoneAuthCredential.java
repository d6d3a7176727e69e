package com.google.firebase.auth;

/**
 * Stand-in for the Firebase Auth phone credential (firebase-auth is not served here). The
 * stand-in lists no phone numbers, so no verification ever completes with one.
 */
public class PhoneAuthCredential {
    private PhoneAuthCredential() {
    }
}
