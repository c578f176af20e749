package report;

import android.util.Log;

/**
 * Records the exceptions the code catches: each report names the class path and the method where
 * it was caught, and goes to the error log together with the exception.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(String path, String method, Throwable e) {
        Log.e(TAG, path + "#" + method, e);
    }

    /** An event without an exception: a numeric code and its message. */
    public static void report(int code, String message) {
        Log.e(TAG, code + ": " + message);
    }

    public static void reportError(String path, String method, Throwable e) {
        report(path, method, e);
    }

    public static void reportThrowable(String path, String method, Throwable e) {
        report(path, method, e);
    }

    public static void handleException(String path, String method, Throwable e) {
        report(path, method, e);
    }

    public static void record(String path, String method, Throwable e) {
        report(path, method, e);
    }

    public static void log(String path, String method, Throwable e) {
        report(path, method, e);
    }

    public static void logError(String path, String method, Throwable e) {
        report(path, method, e);
    }

    public static void appendErrorLog(String path, String method, Throwable e) {
        report(path, method, e);
    }
}
