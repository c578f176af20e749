package sync;

import android.text.TextUtils;

import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import app.task.ConditionalTask;

import com.minovik.business.MinovikContext;
import com.minovik.business.SugServer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A piece of suggestion-module data fetched from its server at most once per interval: due when
 * the interval has passed since the last good answer and no fetch of it is running; the time is
 * written only after the answer was stored.
 */
public abstract class SyncTask implements Runnable, ConditionalTask {
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    private final String path;
    private final String timeKey;
    private final long interval;

    protected SyncTask(String path, String timeKey, long interval) {
        this.path = path;
        this.timeKey = timeKey;
        this.interval = interval;
    }

    /** Stores the server's answer; false when it holds nothing usable. */
    protected abstract boolean save(String answer);

    public boolean shouldExecute(Object arg) {
        if (MinovikContext.application == null || running.contains(timeKey)) return false;
        long last = PrefUtils.getLong(0L, MinovikContext.application, timeKey);
        return System.currentTimeMillis() - last > interval;
    }

    @Override
    public boolean check(Object... args) {
        return shouldExecute(args.length > 0 ? args[0] : null);
    }

    @Override
    public void run() {
        if (!running.add(timeKey)) return;
        try {
            String answer = HttpClient.get(SugServer.buildUrl(path), null);
            if (!TextUtils.isEmpty(answer) && save(answer)) {
                PrefUtils.putLong(System.currentTimeMillis(), MinovikContext.application, timeKey);
            }
        } finally {
            running.remove(timeKey);
        }
    }
}
