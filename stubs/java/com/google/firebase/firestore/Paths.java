package com.google.firebase.firestore;

/**
 * Part of the Firestore stand-in (firebase-firestore is not served here): checks that a path names
 * a collection (odd number of segments) or a document (even number).
 */
final class Paths {
    private Paths() {
    }

    static String check(String path, boolean collection) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        if (trimmed.isEmpty() || trimmed.contains("//")) {
            throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        }
        int segments = trimmed.split("/").length;
        if ((segments % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document") + " reference. "
                    + (collection ? "Collection" : "Document") + " references must have an " + (collection ? "odd" : "even")
                    + " number of segments, but " + path + " has " + segments);
        }
        return trimmed;
    }
}
