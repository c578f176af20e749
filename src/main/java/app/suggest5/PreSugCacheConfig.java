package app.suggest5;

import android.net.Uri;
import android.text.TextUtils;

import app.net.HttpClient;
import app.net.ResultListener;
import app.prefs.process.PrefUtils;
import app.util.BackgroundExecutor;

import com.minovik.business.MinovikContext;
import com.minovik.business.SugServer;

/**
 * Fetches the pre-suggestions (shown before the user types) for one request mode and source type
 * and keeps the answer in prefs; canFetch lets a new fetch start at most once per interval.
 */
public final class PreSugCacheConfig {
    private static final String PATH = "/suggestion/presug";
    private static final String TIME_KEY = "key_last_pre_sug_request_time";
    private static final String CACHE_KEY = "key_pre_sug_cache";
    private static final long INTERVAL = 30 * 60 * 1000L;

    public String requestMode;
    public String sourceType;

    public static boolean canFetch() {
        if (MinovikContext.application == null) return false;
        long last = PrefUtils.getLong(0L, MinovikContext.application, TIME_KEY);
        return System.currentTimeMillis() - last > INTERVAL;
    }

    /** Runs the request off the main thread; the listener, when given, hears the answer there. */
    public void request(final ResultListener listener, final String tag) {
        final String url = Uri.parse(SugServer.buildUrl(PATH)).buildUpon()
                .appendQueryParameter("mode", requestMode)
                .appendQueryParameter("type", sourceType)
                .appendQueryParameter("tag", tag)
                .build().toString();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String answer = HttpClient.get(url);
                    if (TextUtils.isEmpty(answer)) {
                        if (listener != null) listener.onFailure(-1, null);
                        return;
                    }
                    PrefUtils.saveString(MinovikContext.application, CACHE_KEY, answer);
                    PrefUtils.putLong(System.currentTimeMillis(), MinovikContext.application, TIME_KEY);
                    if (listener != null) listener.onResult(answer);
                } catch (Exception e) {
                    if (listener != null) listener.onFailure(-1, e);
                } finally {
                    if (listener != null) listener.onComplete();
                }
            }
        });
    }
}
