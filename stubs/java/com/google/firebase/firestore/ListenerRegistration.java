package com.google.firebase.firestore;

/**
 * Stand-in for the Firestore listener handle (firebase-firestore is not served here): remove()
 * stops the listener; no event reaches it afterwards.
 */
public interface ListenerRegistration {
    void remove();
}
