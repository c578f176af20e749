package network;

import app.net.HttpClient;

/** A GET of one URL, run on an executor; the callback hears the response body (null on failure), then the end. */
public final class UrlRequest implements Runnable {
    private final String url;
    private final RequestCallback callback;

    public UrlRequest(String url, RequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = HttpClient.get(url, null);
        if (callback != null) {
            callback.onResult(result);
            callback.onFinish();
        }
    }
}
