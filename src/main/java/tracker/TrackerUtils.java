package tracker;

import java.util.List;

import app.net.HttpClient;
import app.util.TaskExecutor;

/** Fires an ad's tracker URLs (plain GETs) off the main thread. */
public final class TrackerUtils {
    private TrackerUtils() {
    }

    public static void report(final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    HttpClient.get(url);
                }
            }
        });
    }
}
