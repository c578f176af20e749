package lifecycle;

import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

/** Marks a point of the keyboard's lifecycle in the system trace and the log, with the time since boot. */
public final class LifecycleTracer {
    private static final String TAG = "LifecycleTracer";

    private LifecycleTracer() {
    }

    public static void trace(String point) {
        Trace.beginSection(point);
        try {
            Log.d(TAG, point + " at " + SystemClock.uptimeMillis() + " ms");
        } finally {
            Trace.endSection();
        }
    }
}
