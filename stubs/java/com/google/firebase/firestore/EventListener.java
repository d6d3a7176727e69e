package com.google.firebase.firestore;

import androidx.annotation.Nullable;

/**
 * Stand-in for the Firestore snapshot listener (firebase-firestore is not served here): called on
 * the main looper with the current snapshot when added and again after each change.
 */
public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
