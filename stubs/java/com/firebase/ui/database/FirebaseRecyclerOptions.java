package com.firebase.ui.database;

import androidx.annotation.NonNull;

import com.google.firebase.database.Query;

/**
 * Stand-in for FirebaseUI's adapter options (com.firebaseui:firebase-ui-database can't be resolved
 * here: its POM imports a firebase-bom that is not served): the query whose children the adapter
 * shows, and the class each child is mapped to.
 */
public final class FirebaseRecyclerOptions<T> {
    private final Query query;
    private final Class<T> modelClass;

    private FirebaseRecyclerOptions(Query query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    Query getQuery() {
        return query;
    }

    Class<T> getModelClass() {
        return modelClass;
    }

    public static final class Builder<T> {
        private Query query;
        private Class<T> modelClass;

        @NonNull
        public Builder<T> setQuery(@NonNull Query query, @NonNull Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        @NonNull
        public FirebaseRecyclerOptions<T> build() {
            if (query == null) {
                throw new IllegalStateException("Snapshot array cannot be null. Call setQuery or setSnapshotArray.");
            }
            return new FirebaseRecyclerOptions<>(query, modelClass);
        }
    }
}
