package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database error (firebase-database is not served here), the
 * argument of the listeners' onCancelled. The in-memory database has no security rules and no
 * network, so it cancels no listener and raises none.
 */
public final class DatabaseError {
    private final int code;
    private final String message;
    private final String details;

    DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
