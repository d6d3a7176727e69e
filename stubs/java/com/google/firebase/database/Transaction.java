package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the Firebase Realtime Database transaction types (firebase-database is not served
 * here). DatabaseReference.runTransaction runs the handler against the current value under the
 * tree's lock, so no other write comes between its read and its write.
 */
public class Transaction {
    public interface Handler {
        @NonNull
        Result doTransaction(@NonNull MutableData currentData);

        void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    /**
     * Unlike Firebase, this stub has no Transaction.abort().
     */
    @NonNull
    public static Result success(@NonNull MutableData resultData) {
        return new Result(resultData);
    }
}
