package com.minenia.global.android.network.core;

import com.minenia.global.android.network.BaseHttpRequest;
import com.minenia.global.android.network.ResponseCallback;
import com.minenia.global.android.network.NetworkResponse;
import com.minenia.global.android.network.HttpRequestBody;
import com.minenia.global.android.network.RequestBodySink;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import dns.DnsResolver;
import netmetrics.Logger;
import network2.HttpError;
import network2.NetworkErrorAdapter;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * The OkHttp engine: adds the request's params and the common params to the query, sends the
 * request's body (POST) or none (GET), and returns the status, body and headers.
 */
public final class OkHttpNetwork implements HttpStack {
    public final OkHttpClient okHttpClient;
    private final Map<String, String> extraHeaders;
    private final Map<String, String> commonParams;

    public OkHttpNetwork(OkHttpClient client, Map<String, String> commonParams) {
        this.okHttpClient = client;
        this.extraHeaders = new HashMap<>();
        this.commonParams = commonParams == null ? new HashMap<>() : commonParams;
    }

    @SuppressWarnings("unchecked")
    public OkHttpNetwork(DnsResolver dns, List appInterceptors, List networkInterceptors, long connectTimeout,
                         long readTimeout, long writeTimeout, File cacheDir, long cacheSize, Map extraHeaders,
                         Map commonParams, boolean retryOnFailure, Logger logger) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(retryOnFailure);
        if (dns != null) {
            builder.dns(dns);
        }
        if (cacheDir != null && cacheSize > 0) {
            builder.cache(new Cache(cacheDir, cacheSize));
        }
        for (Object i : appInterceptors) {
            builder.addInterceptor((Interceptor) i);
        }
        for (Object i : networkInterceptors) {
            builder.addNetworkInterceptor((Interceptor) i);
        }
        this.okHttpClient = builder.build();
        this.extraHeaders = extraHeaders;
        this.commonParams = commonParams;
    }

    private Request toOkRequest(BaseHttpRequest<?> request) throws HttpError {
        HttpStack.addParams(request, commonParams);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // The body is made after the URL is final: an encrypted body moves the query into itself.
        final HttpRequestBody body = request.getBody();
        if (body != null) {
            request.method = BaseHttpRequest.POST;
            builder.post(new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) {
                    body.writeTo(new RequestBodySink(sink));
                }
            });
        }
        return builder.url(request.url).build();
    }

    private static NetworkResponse toNetworkResponse(Response response) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        byte[] data = response.body() == null ? null : response.body().bytes();
        return new NetworkResponse(response.code(), data, headers);
    }

    /** The exception as the app's typed error (NetworkErrorAdapter's mapping); HttpNetwork reports it. */
    private static HttpError toError(IOException e) {
        return new NetworkErrorAdapter((Object) e).toNetworkError();
    }

    @Override
    public NetworkResponse performRequest(BaseHttpRequest<?> request) throws HttpError {
        Request okRequest = toOkRequest(request);
        try (Response response = okHttpClient.newCall(okRequest).execute()) {
            return toNetworkResponse(response);
        } catch (IOException e) {
            throw toError(e);
        }
    }

    @Override
    public void performAsync(final BaseHttpRequest<?> request, final ResponseCallback callback) {
        final Request okRequest;
        try {
            okRequest = toOkRequest(request);
        } catch (HttpError e) {
            callback.onError(e);
            return;
        }
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(toError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    callback.onResponse(toNetworkResponse(r));
                } catch (IOException e) {
                    callback.onError(toError(e));
                }
            }
        });
    }
}
