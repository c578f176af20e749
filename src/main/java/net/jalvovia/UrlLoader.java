/*
 * Holds one process-wide loader, created lazily with double-checked locking on a volatile field.
 * It owns the RequestDispatcher that every Call enqueued through it shares. enqueueUrl sends a
 * request for a non-empty URL with no result listener.
 */
package net.jalvovia;

import android.text.TextUtils;

public final class UrlLoader {
    public static volatile UrlLoader instance;

    public static UrlLoader getInstance() {
        if (instance == null) {
            synchronized (UrlLoader.class) {
                if (instance == null) {
                    instance = new UrlLoader();
                }
            }
        }
        return instance;
    }

    public final RequestDispatcher dispatcher = new RequestDispatcher();

    public final void enqueueUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Request.Builder builder = new Request.Builder();
            builder.url = url;
            Request request = new Request(builder);
            new Call(this, request).enqueue(null);
        }
    }
}
