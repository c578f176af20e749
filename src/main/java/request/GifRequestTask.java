package request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;

import app.ApiConfig;
import app.net.HttpClient;

/**
 * Fetches one GIF list page from the app's server through HttpClient and hands the body to the
 * callback on the main thread. requestType picks the list: TYPE_TRENDING (params: cursor),
 * TYPE_SEARCH (params: keyword, cursor) or TYPE_TAGS (params: keyword). from names the screen
 * that asks ("trending", "search", "search_category"). The app's server answers in its own list
 * format, reported to the callback as SOURCE_APP so it picks the matching parser.
 */
public final class GifRequestTask implements Runnable {

    public static final int TYPE_TRENDING = 0;
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_TAGS = 2;
    /** The app server's own list format (PreffParser); 1 is the pages' manual-GIF source, which they treat apart. */
    public static final int SOURCE_APP = 0;

    public final String[] params;
    public final int requestType;
    public final String from;
    public final RequestCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GifRequestTask(String[] params, int requestType, String from, RequestCallback callback) {
        this.params = params;
        this.requestType = requestType;
        this.from = from;
        this.callback = callback;
    }

    private String buildUrl() {
        String path = requestType == TYPE_SEARCH ? "search" : requestType == TYPE_TAGS ? "tags" : "trending";
        Uri.Builder builder = Uri.parse(ApiConfig.Defaults.apiUrl + "gif/" + path).buildUpon();
        String cursor = requestType == TYPE_TRENDING ? param(0) : requestType == TYPE_SEARCH ? param(1) : null;
        if (requestType != TYPE_TRENDING && !TextUtils.isEmpty(param(0))) {
            builder.appendQueryParameter("q", param(0));
        }
        if (!TextUtils.isEmpty(cursor)) {
            builder.appendQueryParameter("next", cursor);
        }
        if (!TextUtils.isEmpty(from)) {
            builder.appendQueryParameter("from", from);
        }
        builder.appendQueryParameter("lang", Locale.getDefault().getLanguage());
        return builder.build().toString();
    }

    private String param(int index) {
        return params != null && params.length > index ? params[index] : null;
    }

    @Override
    public void run() {
        mainHandler.post(callback::onRequestStarted);
        final String result = HttpClient.get(buildUrl());
        mainHandler.post(() -> {
            if (result == null) {
                callback.onRequestFailed(SOURCE_APP, "no answer for " + buildUrl());
            } else {
                callback.onRequestSuccess(SOURCE_APP, result);
            }
        });
    }
}
