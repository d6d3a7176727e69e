package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.firebase.MainThread;

/**
 * Stand-in for the Firebase Realtime Database reference (firebase-database is not served here): a
 * location in the in-memory tree. Writes change the tree at once; their tasks complete on the main
 * looper, and listeners hear of the change there. Two references to the same path are equal.
 */
public class DatabaseReference extends Query {
    static final String URL = "https://mpos-stand-in.firebaseio.example";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, Collections.unmodifiableList(new ArrayList<>(path)), QueryParams.NONE);
    }

    public DatabaseReference child(@NonNull String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Repo.parsePath(pathString));
        return new DatabaseReference(repo, childPath);
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    @Nullable
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Nullable
    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(repo, path.subList(0, path.size() - 1));
    }

    public Task<Void> setValue(@Nullable Object value) {
        repo.write(path, value);
        return done();
    }

    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        repo.update(path, update);
        return done();
    }

    public Task<Void> removeValue() {
        repo.write(path, null);
        return done();
    }

    /** Runs the handler on the current value and writes its result, with no write in between. */
    public void runTransaction(@NonNull final Transaction.Handler handler) {
        final Transaction.Result result;
        // Runs the handler once, under the lock; Firebase may run it several times against newer
        // data.
        synchronized (repo) {
            result = handler.doTransaction(new MutableData(this, repo.read(path)));
            repo.write(path, result.data.value());
        }
        final DataSnapshot snapshot = new DataSnapshot(this, repo.read(path));
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Reports a commit even after Transaction.abort(); Firebase passes false there.
                handler.onComplete(null, true, snapshot);
            }
        });
    }

    /**
     * Already complete, even while offline; Firebase completes it when the server confirms the
     * write.
     */
    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            // same millisecond: count up so the key still sorts after the previous one
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(URL);
        for (String segment : path) {
            builder.append('/').append(segment);
        }
        return path.isEmpty() ? builder.append('/').toString() : builder.toString();
    }
}
