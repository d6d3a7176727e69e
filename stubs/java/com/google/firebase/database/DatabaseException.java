package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database exception (firebase-database is not served here):
 * thrown when a value can't be mapped to or from a class, and returned by DatabaseError.toException.
 */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
