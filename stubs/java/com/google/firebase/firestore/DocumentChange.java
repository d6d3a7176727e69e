package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Firestore document change (firebase-firestore is not served here): how one
 * document of a query's result changed since the listener's previous snapshot.
 */
public class DocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @NonNull
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
