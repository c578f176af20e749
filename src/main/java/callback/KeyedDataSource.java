package callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.TaskExecutor;

/**
 * Data by key for DataCallbacks: a callback gets the key's data when it registers and again on each
 * notifyChanged of its key, loaded off the main thread and handed on on the main thread while it
 * stays registered.
 */
public abstract class KeyedDataSource {
    private final Map<String, List<DataCallback>> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The key's data; runs off the main thread. */
    protected abstract Object load(String key);

    public void register(String key, DataCallback callback) {
        synchronized (callbacks) {
            List<DataCallback> list = callbacks.get(key);
            if (list == null) {
                list = new ArrayList<>();
                callbacks.put(key, list);
            }
            if (!list.contains(callback)) {
                list.add(callback);
            }
        }
        TaskExecutor.execute(() -> {
            Object data = load(key);
            mainHandler.post(() -> deliver(key, callback, data));
        });
    }

    public void unregister(String key, DataCallback callback) {
        synchronized (callbacks) {
            List<DataCallback> list = callbacks.get(key);
            if (list != null) {
                list.remove(callback);
            }
        }
    }

    /** Hands the key's data, loaded again, to each callback registered under it. */
    public void notifyChanged(String key) {
        synchronized (callbacks) {
            List<DataCallback> list = callbacks.get(key);
            if (list != null) {
                for (DataCallback callback : new ArrayList<>(list)) {
                    register(key, callback);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(String key, DataCallback callback, Object data) {
        synchronized (callbacks) {
            List<DataCallback> list = callbacks.get(key);
            if (list == null || !list.contains(callback)) {
                return;
            }
        }
        callback.onData(data);
    }
}
