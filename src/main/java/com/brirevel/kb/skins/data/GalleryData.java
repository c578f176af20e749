package com.brirevel.kb.skins.data;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.TaskExecutor;
import callback.DataCallback;

/**
 * The store's local data by key (SkinDataManager.localStickerKey: the installed sticker packs).
 * A listener gets the current data once it registers, read off the main thread and handed on on
 * the main thread.
 */
public class GalleryData {
    private final Map<String, List<DataCallback>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void registerListener(String key, DataCallback callback) {
        synchronized (listeners) {
            List<DataCallback> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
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

    public void unregisterListener(String key, DataCallback callback) {
        synchronized (listeners) {
            List<DataCallback> list = listeners.get(key);
            if (list != null) {
                list.remove(callback);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(String key, DataCallback callback, Object data) {
        synchronized (listeners) {
            List<DataCallback> list = listeners.get(key);
            if (list == null || !list.contains(callback)) {
                return;
            }
        }
        callback.onData(data);
    }

    private static Object load(String key) {
        if (SkinDataManager.localStickerKey.equals(key)) {
            return SkinDataManager.getInstance().getInstalledStickers();
        }
        return null;
    }
}
