package gif;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Counts GIF thumbnail loads: app-wide totals of requests, give-ups, errors and cleared loads,
 * and per adapter the start time of each pending url so a success gives its load time.
 */
public final class GifLoadTracker {

    public static int requestCount;
    public static int giveUpCount;
    public static int errorCount;
    public static int clearedCount;

    public final HashMap<String, Long> startTimes = new HashMap<>();
    public int successCount;
    public long totalLoadTime;

    public static synchronized void recordRequest() {
        requestCount++;
    }

    public static synchronized void recordGiveUp() {
        giveUpCount++;
    }

    public static synchronized void recordError() {
        errorCount++;
    }

    public static synchronized void recordCleared(String url) {
        if (url != null) {
            clearedCount++;
        }
    }

    public final synchronized void recordStart(String url) {
        startTimes.put(url, SystemClock.elapsedRealtime());
    }

    /** Returns how long the url took to load since its start, or -1 if its start was not recorded. */
    public final synchronized long recordSuccess(String url) {
        Long start = startTimes.remove(url);
        if (start == null) {
            return -1;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        successCount++;
        totalLoadTime += elapsed;
        return elapsed;
    }
}
