package com.minenia.global.android.network.core;

import com.minenia.global.android.network.BaseHttpRequest;
import com.minenia.global.android.network.FileChecker;
import com.minenia.global.android.network.NetworkResponse;

import network2.HttpError;

/** Sends requests over one HTTP engine. */
public interface HttpStack {
    /** Sends the request and waits for the answer. */
    NetworkResponse performRequest(BaseHttpRequest<?> request) throws HttpError;

    /** Sends the request in the background; the callback gets the answer or the error. */
    void performAsync(BaseHttpRequest<?> request, FileChecker callback);
}
