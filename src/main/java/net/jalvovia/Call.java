package net.jalvovia;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request sent through the loader's {@link RequestDispatcher}: enqueue hands an
 * {@link AsyncCall} to the dispatcher, which runs it on its pool; the result goes to the listener.
 */
public final class Call {
    public final UrlLoader loader;
    public final Request request;
    public ResultListener resultListener;

    public Call(UrlLoader loader, Request request) {
        this.loader = loader;
        this.request = request;
    }

    public void enqueue(ResultListener listener) {
        this.resultListener = listener;
        loader.dispatcher.enqueue(new AsyncCall(this));
    }

    public final class AsyncCall implements Runnable {
        public final Call owner;
        /** Calls running for one host; shared by the calls to that host (see RequestDispatcher). */
        public AtomicInteger callsPerHost = new AtomicInteger(0);

        AsyncCall(Call owner) {
            this.owner = owner;
        }

        public String host() {
            return Uri.parse(request.url).getHost();
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setConnectTimeout(request.connectTimeout);
                connection.setReadTimeout(request.readTimeout);
                if (request.contentType != null) {
                    connection.setRequestProperty("Content-Type", request.contentType);
                }
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    if (resultListener != null) {
                        resultListener.onError("HTTP " + code, code);
                    }
                    return;
                }
                InputStream body = connection.getInputStream();
                try {
                    if (resultListener != null) {
                        resultListener.onResponse(new Response(code, body, connection.getContentLength()));
                    }
                } finally {
                    body.close();
                }
            } catch (IOException | RuntimeException e) {
                if (resultListener != null) {
                    resultListener.onError(String.valueOf(e), 1);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                loader.dispatcher.finished(this);
            }
        }
    }
}
