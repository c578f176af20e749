package com.brirevel.kb.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main (UI) thread: now, later, or at once when already there. */
public final class CandidateViewUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private CandidateViewUtils() {
    }

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void postToMainThread(Runnable task) {
        post(task);
    }

    public static void postToMainThread(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void dispatch(Runnable task) {
        post(task);
    }

    public static void execute(Runnable task) {
        post(task);
    }

    /** Runs the task directly on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void removeCallbacks(Runnable task) {
        HANDLER.removeCallbacks(task);
    }

    public static void remove(Runnable task) {
        removeCallbacks(task);
    }
}
