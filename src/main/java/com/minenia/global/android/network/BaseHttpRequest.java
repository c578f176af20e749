package com.minenia.global.android.network;

import java.util.HashMap;
import java.util.Map;

import interceptor.ResponseParser;

/**
 * One request to the app's servers: the address, the method, the parameters added to the query,
 * an optional body, and how the answer is turned into a result.
 */
public abstract class BaseHttpRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int HEAD = 2;

    public String url;
    public int method = GET;
    public HttpResponse.Listener<T> listener;
    /** Told of each finished request (set by the network from its config). */
    public ResponseParser responseParser;
    public long sequenceNumber;
    private final HashMap<String, String> params = new HashMap<>();

    public BaseHttpRequest(String url, HttpResponse.Listener<T> listener) {
        this.url = url;
        this.listener = listener;
    }

    /** Parameters added to the URL's query before the request is sent. */
    public Map<String, String> getParams() {
        return params;
    }

    /** The body to send; null sends a GET. */
    public HttpRequestBody getBody() {
        return null;
    }

    /** Turns the server's answer into this request's result. */
    public abstract HttpResponse<T> parseResponse(NetworkResponse response);
}
