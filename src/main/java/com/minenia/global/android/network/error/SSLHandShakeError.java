package com.minenia.global.android.network.error;

import network2.HttpError;

/** The TLS handshake with the server failed. */
public class SSLHandShakeError extends HttpError {
    public SSLHandShakeError(Throwable cause) {
        super(cause);
    }
}
