package com.brirevel.kb.util;

import android.os.SystemClock;

/** Drops a click that comes too soon after the last one taken (500 ms unless told). */
public final class ClickThrottle {
    private static final long DEFAULT_INTERVAL = 500L;

    /** When the last click was taken (SystemClock.elapsedRealtime); 0 lets the next one through. */
    public static long lastClickTime;

    private ClickThrottle() {
    }

    /** True when this click comes within interval ms of the last taken one; else takes it. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isThrottled() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isThrottled(long interval) {
        return isFastClick(interval);
    }

    /** True when interval ms have passed since the last taken click (and takes this one). */
    public static boolean isIntervalElapsed(long interval) {
        return !isFastClick(interval);
    }
}
