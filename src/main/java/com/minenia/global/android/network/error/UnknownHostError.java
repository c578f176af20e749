package com.minenia.global.android.network.error;

import network2.HttpError;

/** The server's name could not be resolved. */
public class UnknownHostError extends HttpError {
    public UnknownHostError(Throwable cause) {
        super(cause);
    }
}
