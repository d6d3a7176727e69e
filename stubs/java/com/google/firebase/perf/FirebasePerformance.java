package com.google.firebase.perf;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;

/**
 * Stand-in for Firebase Performance Monitoring (firebase-perf is not served here): traces are
 * timed and logged locally; nothing is sent anywhere.
 */
public class FirebasePerformance {
    private FirebasePerformance() {
    }

    /** A new trace with the given name, already started. */
    @NonNull
    public static Trace startTrace(@NonNull String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
