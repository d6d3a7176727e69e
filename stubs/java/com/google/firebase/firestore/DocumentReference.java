package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for the Firestore document reference (firebase-firestore is not served here): a
 * document path in the in-memory store. Writes take effect at once; their tasks complete on the
 * main looper. Two references to the same path are equal.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, path + "/" + Paths.check(collectionPath, true));
    }

    /** Replaces the document with the map or object's properties. */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        firestore.store.write(path, data);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // The task is already complete on return; Firestore completes it once the server
        // acknowledges the write.
        source.setResult(null);
        return source.getTask();
    }

    @NonNull
    public Task<Void> delete() {
        firestore.store.write(path, null);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DocumentSnapshot(this, firestore.store.read(path)));
        return source.getTask();
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        return firestore.store.listen(this, null, listener, null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).firestore == firestore && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
