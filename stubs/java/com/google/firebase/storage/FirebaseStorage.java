package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Storage (firebase-storage is not served here): objects are bytes kept in
 * memory by path, and each is also written to a file under the system temp folder
 * (firebase-storage-stand-in/<path>), whose file URL is the object's download URL, so Glide and
 * URL.openStream can read it. It starts empty; the seeder or the app's uploads fill it.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final Map<String, byte[]> objects = new HashMap<>();
    final File folder;

    private FirebaseStorage() {
        folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage-stand-in-" + Long.toHexString(System.nanoTime()));
    }

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    synchronized byte[] get(String path) {
        byte[] bytes = objects.get(path);
        return bytes == null ? null : bytes.clone();
    }

    synchronized void put(String path, byte[] bytes) {
        objects.put(path, bytes.clone());
    }

    synchronized void clear() {
        objects.clear();
    }
}
