package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Firebase Realtime Database listener (firebase-database is not served here).
 * onDataChange gets the whole value at the location when the listener is added and after each
 * change, on the main looper.
 */
public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
