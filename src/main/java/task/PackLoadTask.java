package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import app.ApiConfig;
import app.net.HttpClient;
import config.AppConfig2;
import request.RequestCallback;

/**
 * Loads Lansaro sticker packs from the server and hands the body to the callback on the main
 * thread: TYPE_PACKS the featured and all-packs lists of the current region (answered as
 * SOURCE_PACKS), TYPE_PACK_STICKERS the stickers of the pack whose id is params[0] (answered as
 * SOURCE_STICKERS).
 */
public final class PackLoadTask implements Runnable {
    public static final int TYPE_PACKS = 2;
    public static final int TYPE_PACK_STICKERS = 3;
    public static final int SOURCE_STICKERS = 4;
    public static final int SOURCE_PACKS = 5;

    private final String[] params;
    private final int type;
    private final RequestCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PackLoadTask(String[] params, int type, RequestCallback callback) {
        this.params = params;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        Map<String, String> query = new HashMap<>();
        final int source;
        final String url;
        if (type == TYPE_PACK_STICKERS) {
            source = SOURCE_STICKERS;
            url = ApiConfig.Defaults.apiUrl + "lansaro/pack/stickers";
            query.put("pack_id", params != null && params.length > 0 ? params[0] : "");
        } else {
            source = SOURCE_PACKS;
            url = ApiConfig.Defaults.apiUrl + "lansaro/packs";
            query.put("region", AppConfig2.getImeInfo().area);
        }
        mainHandler.post(callback::onRequestStarted);
        final String result = HttpClient.request(url, query);
        mainHandler.post(() -> {
            if (result == null) {
                callback.onRequestFailed(source, "no answer for " + url);
            } else {
                callback.onRequestSuccess(source, result);
            }
        });
    }
}
