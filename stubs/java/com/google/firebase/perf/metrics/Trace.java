package com.google.firebase.perf.metrics;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Performance trace (firebase-perf is not served here): records its start
 * and stop time and attributes, and logs the duration when stopped.
 */
public class Trace {
    private static final String TAG = "FirebasePerformance";
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startNanos = -1;
    private long stopNanos = -1;

    public Trace(@NonNull String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (startNanos < 0) {
            startNanos = System.nanoTime();
        }
    }

    public synchronized void stop() {
        if (startNanos >= 0 && stopNanos < 0) {
            stopNanos = System.nanoTime();
            Log.d(TAG, "Trace " + name + " " + attributes + " took " + (stopNanos - startNanos) / 1000000 + " ms");
        }
    }

    public synchronized void putAttribute(@NonNull String attribute, @NonNull String value) {
        // No limit here; Firebase keeps at most five custom attributes.
        attributes.put(attribute, value);
    }
}
