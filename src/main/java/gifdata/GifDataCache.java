package gifdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.TaskExecutor;
import appcontext.AppContextHolder;
import callback.DataCallback;

/**
 * The GIF panel's stored data: its directory (sent history, at most 24 entries, and the discovery
 * categories) and the discovery record. A callback registered under a key gets the record's data
 * once, loaded off the main thread and handed on on the main thread while it stays registered.
 */
public final class GifDataCache {
    public static final String DIR_NAME = "gif";

    public final GifDataRecord record = new GifDataRecord();
    private final Map<String, List<DataCallback>> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getDirectory() {
        Context context = AppContextHolder.get();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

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
            Object data;
            synchronized (GifDataRecord.lock) {
                if (record.data == null) {
                    record.data = record.loadData();
                }
                data = record.data;
            }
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
