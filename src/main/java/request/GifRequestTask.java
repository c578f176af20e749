package request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;

import app.ApiConfig;
import app.net.HttpClient;

/**
 * Fetches one page of a GIF list ("trending", or a search) from the app's server through
 * HttpClient and hands the body to the callback on the main thread. params[0] is the page cursor
 * (empty for the first page), params[1] the search text if any. sourceType is reported back with
 * the result so the callback picks its parser; 0 means the app's own server, whose lists are
 * answered in its own format (source type 1).
 */
public final class GifRequestTask implements Runnable {

    public static final int SOURCE_APP = 1;

    public final String[] params;
    public final int sourceType;
    public final String type;
    public final RequestCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GifRequestTask(String[] params, int sourceType, String type, RequestCallback callback) {
        this.params = params;
        this.sourceType = sourceType == 0 ? SOURCE_APP : sourceType;
        this.type = type;
        this.callback = callback;
    }

    private String buildUrl() {
        Uri.Builder builder = Uri.parse(ApiConfig.Defaults.apiUrl + "gif/" + type).buildUpon();
        if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
            builder.appendQueryParameter("next", params[0]);
        }
        if (params != null && params.length > 1 && !TextUtils.isEmpty(params[1])) {
            builder.appendQueryParameter("q", params[1]);
        }
        builder.appendQueryParameter("lang", Locale.getDefault().getLanguage());
        return builder.build().toString();
    }

    @Override
    public void run() {
        mainHandler.post(callback::onRequestStarted);
        final String result = HttpClient.get(buildUrl());
        mainHandler.post(() -> {
            if (result == null) {
                callback.onRequestFailed(sourceType, "no answer from " + type);
            } else {
                callback.onRequestSuccess(sourceType, result);
            }
        });
    }
}
