package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for the Firestore exception (firebase-firestore is not served here). The in-memory
 * store has no rules and no network, so listeners always get null in its place.
 */
public class FirebaseFirestoreException extends FirebaseException {
    /**
     * Firestore's constructor also takes an error Code.
     */
    public FirebaseFirestoreException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
