package com.google.firebase.appindexing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Firebase App Indexing index (firebase-appindexing is not served here): keeps the
 * entries the app updates in memory (the on-device search index is not available here).
 */
public class FirebaseAppIndex {
    private static FirebaseAppIndex instance;
    private final List<Indexable> entries = new ArrayList<>();

    private FirebaseAppIndex() {
    }

    @NonNull
    public static synchronized FirebaseAppIndex getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    @NonNull
    public Task<Void> update(@NonNull Indexable... indexables) {
        synchronized (this) {
            entries.addAll(Arrays.asList(indexables));
        }
        return done();
    }

    @NonNull
    public Task<Void> removeAll() {
        synchronized (this) {
            entries.clear();
        }
        return done();
    }

    /**
     * Already succeeded on return; the library's task finishes only after the index is written.
     */
    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
