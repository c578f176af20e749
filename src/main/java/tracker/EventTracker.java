package tracker;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The time tracker log (turned on by the debug receiver's SET_TIME_TRACKER_LOG): begin/end time a
 * named step, the other calls log a point event, each with the details in its bundle.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    public static boolean enabled = false;

    private static final Map<String, Long> startTimes = new HashMap<>();

    private EventTracker() {
    }

    public static void begin(Bundle bundle, String event) {
        synchronized (startTimes) {
            startTimes.put(event, SystemClock.elapsedRealtime());
        }
        log("begin", bundle, event, -1);
    }

    /** Logs the time since the matching begin (or -1 when there was none). */
    public static void end(Bundle bundle, String event) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(event);
        }
        log("end", bundle, event, start == null ? -1 : SystemClock.elapsedRealtime() - start);
    }

    public static void logEvent(Bundle bundle, String event) {
        log("event", bundle, event, -1);
    }

    public static void logShow(Bundle bundle, String event) {
        log("show", bundle, event, -1);
    }

    public static void track(Bundle bundle, String event) {
        log("track", bundle, event, -1);
    }

    public static void trackWithBundle(Bundle bundle, String event) {
        track(bundle, event);
    }

    private static void log(String kind, Bundle bundle, String event, long elapsedMs) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder(kind).append(' ').append(event);
        if (elapsedMs >= 0) {
            sb.append(" took ").append(elapsedMs).append("ms");
        }
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                sb.append(' ').append(key).append('=').append(bundle.get(key));
            }
        }
        Log.d(TAG, sb.toString());
    }
}
