package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the Firebase Realtime Database transaction data (firebase-database is not served
 * here): the value at a location while a transaction runs, read like a snapshot and set in place.
 */
public class MutableData {
    private final DatabaseReference ref;
    private Object value;

    MutableData(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    @Nullable
    public <T> T getValue(@NonNull GenericTypeIndicator<T> typeIndicator) {
        return new DataSnapshot(ref, value).getValue(typeIndicator);
    }

    public void setValue(@Nullable Object value) {
        this.value = Repo.normalize(value);
    }

    Object value() {
        return value;
    }
}
