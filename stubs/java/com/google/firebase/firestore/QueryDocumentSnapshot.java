package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for the Firestore query result document (firebase-firestore is not served here): a
 * DocumentSnapshot of a document a query matched, so it always exists.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
