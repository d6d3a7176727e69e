package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firestore query snapshot (firebase-firestore is not served here): the documents
 * a query matched, in query order, and the changes since the listener's previous snapshot (all
 * ADDED for the first one).
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents = new ArrayList<>();
    private final List<DocumentChange> changes = new ArrayList<>();

    QuerySnapshot(Query query, LinkedHashMap<String, Map<String, Object>> now, Map<String, Map<String, Object>> before) {
        for (Map.Entry<String, Map<String, Object>> entry : before.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, snapshot(query, entry.getKey(), entry.getValue())));
            }
        }
        for (Map.Entry<String, Map<String, Object>> entry : now.entrySet()) {
            QueryDocumentSnapshot document = snapshot(query, entry.getKey(), entry.getValue());
            documents.add(document);
            if (!before.containsKey(entry.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            } else if (!before.get(entry.getKey()).equals(entry.getValue())) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
            }
        }
    }

    private static QueryDocumentSnapshot snapshot(Query query, String id, Map<String, Object> data) {
        return new QueryDocumentSnapshot(new DocumentReference(query.firestore, query.collectionPath + "/" + id), data);
    }

    @NonNull
    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    @NonNull
    public List<DocumentChange> getDocumentChanges() {
        return new ArrayList<>(changes);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    @NonNull
    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return new ArrayList<>(documents).iterator();
    }
}
