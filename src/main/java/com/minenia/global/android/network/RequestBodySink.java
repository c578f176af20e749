/*
 * Wraps the okio BufferedSink that a body's writeTo writes into.
 */
package com.minenia.global.android.network;

public final class RequestBodySink {
    public final okio.BufferedSink sink;

    public RequestBodySink(okio.BufferedSink sink) {
        this.sink = sink;
    }
}
