package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database type token (firebase-database is not served here):
 * an anonymous subclass such as {@code new GenericTypeIndicator<ArrayList<TimeSlot>>() {}} names
 * the generic type that DataSnapshot.getValue maps the value to.
 */
public abstract class GenericTypeIndicator<T> {
}
