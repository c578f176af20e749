package request;

import android.os.Handler;
import android.os.Looper;

import app.net.HttpClient;

/** A GET of one list URL whose body goes to the callback on the main thread (failure when no answer). */
public final class RequestTask implements Runnable {
    public static final int SOURCE_APP = 0;

    private final String url;
    private final RequestCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestTask(String url, RequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        mainHandler.post(callback::onRequestStarted);
        final String result = HttpClient.get(url);
        mainHandler.post(() -> {
            if (result == null) {
                callback.onRequestFailed(SOURCE_APP, "no answer for " + url);
            } else {
                callback.onRequestSuccess(SOURCE_APP, result);
            }
        });
    }
}
