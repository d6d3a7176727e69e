package stubs.firebase;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the Firebase stand-in (not a Firebase class): delivers listener callbacks on the main
 * looper, where the Firebase SDKs deliver them. Under Robolectric a test runs them by idling the
 * main looper (shadowOf(getMainLooper()).idle()); without a main looper they run at once.
 */
public final class MainThread {
    private MainThread() {
    }

    /**
     * Without a main looper the callback runs on the caller's thread before post returns, unlike
     * the Firebase SDKs, which deliver listener callbacks on the main thread.
     */
    public static void post(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }
}
