package com.google.firebase.firestore;

/**
 * Stand-in for Firestore snapshot metadata (firebase-firestore is not served here). The store is
 * in memory, so every snapshot is current and has no writes waiting for a server.
 */
public class SnapshotMetadata {
    static final SnapshotMetadata CURRENT = new SnapshotMetadata();

    private SnapshotMetadata() {
    }

    public boolean hasPendingWrites() {
        return false;
    }

    public boolean isFromCache() {
        return false;
    }
}
