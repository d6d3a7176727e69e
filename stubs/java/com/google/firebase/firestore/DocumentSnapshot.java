package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import stubs.firebase.BeanMapper;

/**
 * Stand-in for the Firestore document snapshot (firebase-firestore is not served here): an
 * unchanging copy of a document's fields when it was read. toObject maps them to the app's
 * classes by their getters, setters and fields.
 */
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : Store.copyMap(data);
    }

    @Nullable
    public Object get(@NonNull String field) {
        return data == null ? null : Store.field(data, field);
    }

    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            return BeanMapper.convert(data, valueType);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize object. " + e.getMessage(), e);
        }
    }

    @NonNull
    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.CURRENT;
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + reference.getPath() + ", data=" + data + "}";
    }
}
