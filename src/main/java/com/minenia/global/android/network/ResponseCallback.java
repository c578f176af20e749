package com.minenia.global.android.network;

import network2.HttpError;

/** Receives the outcome of a request sent in the background. */
public interface ResponseCallback {
    void onResponse(NetworkResponse response);

    void onError(HttpError error);
}
