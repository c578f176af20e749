package com.minenia.global.android.network;

/**
 * Hands the output sink to a body's writeTo.
 */
public final class RequestBodySink {
    public final okio.d_2 sink;

    public RequestBodySink(okio.d_2 sink) {
        this.sink = sink;
    }
}
