package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Firestore collection reference (firebase-firestore is not served here): a
 * collection path in the in-memory store, and the query over all its documents.
 */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore, Paths.check(collectionPath + "/" + documentPath, false));
    }
}
