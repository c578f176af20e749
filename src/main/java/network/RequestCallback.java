package network;

/** Hears one UrlRequest: the response body (null on failure), then the end. */
public interface RequestCallback {
    void onResult(String result);

    void onFinish();
}
