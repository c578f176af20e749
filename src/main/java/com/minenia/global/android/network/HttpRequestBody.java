package com.minenia.global.android.network;

import okhttp3.MediaType;

/** A request body: its content type, its length and how it is written. */
public abstract class HttpRequestBody {
    public abstract String contentTypeStr();

    public MediaType contentType() {
        return MediaType.parse(contentTypeStr());
    }

    public abstract long contentLength();

    public abstract void writeTo(RequestBodySink sink);
}
