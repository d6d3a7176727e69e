package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * Stand-in for Firestore (firebase-firestore is not served here): one in-memory store per process
 * (see Store). It starts empty; the seeder in stubs.firebase or the app's own writes fill it.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Store store = new Store();

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, Paths.check(collectionPath, true));
    }
}
