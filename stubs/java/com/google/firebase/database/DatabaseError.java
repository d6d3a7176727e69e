package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database error (firebase-database is not served here), the
 * argument of the listeners' onCancelled. The in-memory database has no security rules and no
 * network, so it cancels no listener and raises none.
 */
public final class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
