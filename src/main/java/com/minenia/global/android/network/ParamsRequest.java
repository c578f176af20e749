package com.minenia.global.android.network;

import java.util.Map;

/** A request whose parameters are given with it and sent in the URL's query. */
public class ParamsRequest<T> extends HttpRequest<T> {
    public ParamsRequest(String url, Map<String, String> params, HttpResponse.Listener<T> listener) {
        super(url, listener);
        if (params != null) {
            getParams().putAll(params);
        }
    }
}
