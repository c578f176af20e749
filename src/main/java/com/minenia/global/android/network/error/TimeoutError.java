package com.minenia.global.android.network.error;

import network2.HttpError;

/** The server did not answer in time. */
public class TimeoutError extends HttpError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
