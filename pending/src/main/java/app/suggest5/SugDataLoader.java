/*
 * Loads search suggestions for a keyword and hands them to registered observers. fetchData builds
 * a request through the subclass's createRequest. When getStore returns a session, it first tries
 * to serve a cached list for the keyword. It then either schedules a FetchTask on the executor
 * pool or loads inline, reports timing stats, and writes fresh results back to the cache. dispatch
 * routes every result to deliver, posting it to the main looper while mainThread is set, so
 * observer registration and delivery share the main thread.
 */
package app.suggest5;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.minovik.business.MinovikContext;
import com.minovik.test.autocheck.AutoCheckPoint;

import app.util.EnvironmentState;

import app.requestid.StatsReporter;

import app.bigdata.BigDataConfig;

import app.browser.EventLogger;

import files.FileStore;
import store.StoreSession;
import suggestion.SugItem;
import datasource.DataCallback;
import datasource.DataLoader;
import datasource.DataSource;
import app.util.TaskExecutor;
import tasks.TaskHandle;
import request.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the request, the source type and the delivery step, and may override getStore
 * to turn on caching.
 */
public abstract class SugDataLoader implements DataSource<List<SugItem>> {

    static {
        new String(Base64.decode("MA==\n", 0));
    }

    /**
     * One handler bound to the main looper, shared by all instances and used by dispatch.
     */
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list, so an observer added during a delivery loop does not disturb that
     * loop; duplicates are kept and would be notified twice.
     */
    public final CopyOnWriteArrayList<DataCallback<List<SugItem>>> observers = new CopyOnWriteArrayList<>();
    public DataLoader<List<SugItem>> loader;
    /**
     * The keyword of the latest fetch; it is the JSON key used for both the cache lookup and the
     * cache write.
     */
    public String keyword;
    /**
     * The only constructor sets this to true, and every subclass constructor must chain to it.
     */
    public final boolean mainThread;
    /**
     * Handle of the in-flight background fetch; fetchData cancels it before starting another, so
     * only the newest fetch keeps running.
     */
    public TaskHandle task;

    public String srcId;
    public String uiType;
    public String subType;

    public SugDataLoader() {
        mainThread = true;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * Always reports false, even while a FetchTask is running.
     */
    @Override
    public final boolean isLoading() {
        return false;
    }

    /**
     * Throws a RuntimeException off the main thread; registerObserver and SugSearchLoader.deliver
     * both rely on it.
     */
    public final void checkMainThread() {
        if (!EnvironmentState.isMainThread()) {
            throw new RuntimeException(new String(Base64.decode("U2hvdWxkIHJ1biBvbiBtYWluIHRocmVhZC4=\n", 0)));
        }
    }

    @AutoCheckPoint(label = "registerDataObserver")
    public final void registerObserver(DataCallback<List<SugItem>> observer) {
        checkMainThread();
        observers.add(observer);
    }

    public abstract HttpRequest createRequest(String str);

    public abstract int getSourceType();

    public abstract void deliver(List<SugItem> list);

    public final void dispatch(final List<SugItem> list) {
        if (mainThread) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(list);
                }
            });
        } else {
            deliver(list);
        }
    }

    /**
     * The default of null skips cache reads, cache writes and the hit or miss event.
     */
    public StoreSession getStore() {
        return null;
    }

    @AutoCheckPoint(label = "fetchData")
    public final void fetchData(String url, String keyword) {
        this.keyword = keyword;
        boolean isHit = false;
        // The first argument goes straight to createRequest, which SugSearchLoader sends as the
        // prefix parameter.
        loader = createRequest(url);
        StoreSession store = getStore();
        // Serve cached suggestions first when a store is available.
        if (store != null) {
            List<SugItem> list = null;
            try {
                // Loads the cached config for this store's key; any exception here falls through
                // to the catch below and counts as a miss.
                BigDataConfig config = store.configLoader.load(MinovikContext.appContext, store.key);
                Object data;
                if (config != null) {
                    try {
                        data = config.values.get(new String(Base64.decode("ZGF0YQ==\n", 0)));
                    } catch (Exception exception) {
                        data = null;
                    }
                } else {
                    data = null;
                }
                // A null or non-JSONObject data value, or a missing keyword, throws here and is
                // caught below, so list stays null and the fetch counts as a miss.
                JSONArray ja = ((JSONObject) data).getJSONArray(this.keyword);
                List<SugItem> resp = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    // Each cached entry is a string that SugItem.parse turns back into an item.
                    resp.add(SugItem.parse(ja.getString(i)));
                }
                list = resp;
            } catch (Exception exception) {
            }
            // On a hit the cached list is dispatched at once, before any network load starts.
            if (list != null) {
                dispatch(list);
                isHit = true;
            }
            // Logged only when a store exists, with a label chosen by isHit.
            EventLogger.logEvent(220039, isHit ? new String(Base64.decode("aGl0\n", 0)) : new String(Base64.decode("bm90X2hpdA==\n", 0)));
        }
        if (mainThread) {
            FetchTask build = null;
            // Cancels the previous fetch so a slow earlier keyword cannot overwrite newer results.
            if (task != null) {
                task.cancel();
            }
            task = new TaskHandle();
            // The cast throws ClassCastException for any subclass that does not extend
            // SugSearchLoader.
            build = new FetchTask((SugSearchLoader) this, store, isHit);
            TaskExecutor.execute(build, TaskExecutor.pool, task.buildConfig());

        } else if (loader != null) {
            long start = System.currentTimeMillis();
            if (store == null) {
                List<SugItem> list = loader.load();
                dispatch(list);
                // Reports the elapsed milliseconds, whether the source type equals 1001, and
                // whether the result was empty.
                StatsReporter.report(220043, 1001 == getSourceType(), System.currentTimeMillis() - start, isEmpty(list));
                return;
            }
            // On a miss the list is dispatched and reported, then loaded again, and that second
            // result is cached; on a hit the first load is cached without being dispatched.
            List<SugItem> list = loader.load();
            if (!isHit) {
                dispatch(list);
                StatsReporter.report(220043, 1001 == getSourceType(), System.currentTimeMillis() - start, isEmpty(list));
                list = loader.load();
            }
            saveToCache(list, this.keyword);
        }
    }

    /**
     * Returns true for null or size 0; for example, an empty ArrayList gives true and a one-item
     * list gives false.
     */
    public static boolean isEmpty(List<SugItem> list) {
        if (list == null) {
            return true;
        }
        if ((list instanceof List) && list.size() < 1) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a store or with a null list; a null list fails the instanceof check.
     */
    public final void saveToCache(List<SugItem> list, String keyword) {
        if ((getStore() != null) && (list instanceof List)) {
            StoreSession store = getStore();
            try {
                JSONArray array = new JSONArray();
                for (SugItem item : list) {
                    array.put(SugItem.toJson(item));
                }
                JSONObject dataJson = new JSONObject();
                // Holds only the current keyword, so each write replaces the whole cache entry and
                // drops any other keyword stored before.
                dataJson.put(keyword, array);
                String key = store.key;
                long currentTimeMillis = System.currentTimeMillis();
                JSONObject cacheJson = new JSONObject();
                cacheJson.put(new String(Base64.decode("dGltZQ==\n", 0)), currentTimeMillis);
                // Uses the same key that fetchData reads on lookup, next to a timestamp in
                // milliseconds.
                cacheJson.put(new String(Base64.decode("ZGF0YQ==\n", 0)), dataJson);
                FileStore.writeString(key, cacheJson.toString());
            } catch (Exception exception) {
            }
        }
    }
}
