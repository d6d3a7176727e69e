package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Firebase Storage upload (firebase-storage is not served here): the bytes are
 * stored under the reference's path at once; the snapshot names where they now are.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
        private final StorageReference reference;

        TaskSnapshot(StorageReference reference) {
            this.reference = reference;
        }

        /** The URL of the stored object (a file URL the app can open). */
        @Nullable
        public Uri getUploadSessionUri() {
            return reference.fileUri();
        }
    }
}
