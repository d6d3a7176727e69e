package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the Firebase Realtime Database query (firebase-database is not served here): a
 * location in the in-memory tree, optionally ordered by a child path, filtered by equalTo and cut
 * to the last n children. Listeners added here are called on the main looper, first with the
 * current data, then after every change that alters what the query sees.
 */
public class Query {
    final Repo repo;
    final List<String> path;
    final QueryParams params;

    Query(Repo repo, List<String> path, QueryParams params) {
        this.repo = repo;
        this.path = path;
        this.params = params;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    public Query orderByChild(@NonNull String path) {
        if (params.orderByChild != null) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        return new Query(repo, this.path, new QueryParams(Repo.parsePath(path), params.hasEqualTo, params.equalTo, params.limitToLast));
    }

    public Query equalTo(boolean value) {
        return withEqualTo(value);
    }

    private Query withEqualTo(Object value) {
        if (params.hasEqualTo) {
            throw new IllegalArgumentException("Filter already set");
        }
        return new Query(repo, path, new QueryParams(params.orderByChild, true, value, params.limitToLast));
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        // A second limit replaces the first here; Firebase throws when a limit is already set.
        return new Query(repo, path, new QueryParams(params.orderByChild, params.hasEqualTo, params.equalTo, limit));
    }

    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        repo.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        repo.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        repo.removeListener(this, listener);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        repo.removeListener(this, listener);
    }

    /** Everything is held in memory and always current, so there is nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Query other = (Query) o;
        return repo == other.repo && path.equals(other.path) && params.equals(other.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, params);
    }
}
