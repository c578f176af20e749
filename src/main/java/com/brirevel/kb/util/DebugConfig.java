package com.brirevel.kb.util;

import android.util.Log;

/**
 * The debug switch (off in a release run; the debug receiver's SET_DEBUG_LOG turns it on) and the
 * debug logging that only prints while it is on.
 */
public final class DebugConfig {
    private static final String TAG = "DebugConfig";

    public static boolean DEBUG = false;

    private DebugConfig() {
    }

    /** Prints a caught exception while debugging is on. */
    public static void logException(Throwable e) {
        if (DEBUG) {
            Log.w(TAG, e);
        }
    }

    public static void handleException(Throwable e) {
        logException(e);
    }

    public static void log(Throwable e) {
        logException(e);
    }

    public static void logError(Throwable e) {
        logException(e);
    }

    public static void printError(Throwable e) {
        logException(e);
    }

    public static void printException(Throwable e) {
        logException(e);
    }

    public static void printStackTrace(Throwable e) {
        logException(e);
    }

    /** Prints a message under the given tag while debugging is on. */
    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void printLog(String tag, String message) {
        d(tag, message);
    }

    public static void log(String message) {
        d(TAG, message);
    }
}
