package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Firebase Storage download to a file (firebase-storage is not served here): the
 * stored bytes are written to the given file at once.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
