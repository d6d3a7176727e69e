package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.Collections;

/**
 * Stand-in for the Firebase Realtime Database (firebase-database is not served here): one database
 * per process, kept in memory (see Repo). It starts empty and online; the seeder in
 * stubs.firebase fills it through the same API the app uses. goOffline/goOnline switch the value
 * of .info/connected that the app listens to.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        // No FirebaseApp is needed here; Firebase throws without an initialized default app.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Collections.<String>emptyList());
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(repo, Repo.parsePath(path));
    }

    public void goOffline() {
        repo.setConnected(false);
    }

    public void goOnline() {
        repo.setConnected(true);
    }
}
