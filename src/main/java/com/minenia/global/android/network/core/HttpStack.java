package com.minenia.global.android.network.core;

import com.minenia.global.android.network.BaseHttpRequest;
import com.minenia.global.android.network.ResponseCallback;
import com.minenia.global.android.network.NetworkResponse;

import java.util.Map;

import network2.HttpError;
import okhttp3.HttpUrl;

/** Sends requests over one HTTP engine. */
public interface HttpStack {
    /** Sends the request and waits for the answer. */
    NetworkResponse performRequest(BaseHttpRequest<?> request) throws HttpError;

    /** Sends the request in the background; the callback gets the answer or the error. */
    void performAsync(BaseHttpRequest<?> request, ResponseCallback callback);

    /** Puts the request's params and the common params (those the URL lacks) into its URL. */
    static void addParams(BaseHttpRequest<?> request, Map<String, String> commonParams) throws HttpError {
        HttpUrl parsed = HttpUrl.parse(request.url);
        if (parsed == null) {
            throw new HttpError("Bad url: " + request.url);
        }
        HttpUrl.Builder url = parsed.newBuilder();
        for (Map.Entry<String, String> e : request.getParams().entrySet()) {
            url.setQueryParameter(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : commonParams.entrySet()) {
            if (parsed.queryParameter(e.getKey()) == null && !request.getParams().containsKey(e.getKey())) {
                url.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        request.url = url.build().toString();
    }
}
