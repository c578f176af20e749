package com.minenia.global.android.network.error;

import network2.HttpError;

/** The connection to the server could not be made. */
public class ConnectionError extends HttpError {
    public ConnectionError(Throwable cause) {
        super(cause);
    }
}
