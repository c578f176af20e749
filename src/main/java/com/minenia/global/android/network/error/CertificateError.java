package com.minenia.global.android.network.error;

import network2.HttpError;

/** The server's certificate was not accepted. */
public class CertificateError extends HttpError {
    public CertificateError(Throwable cause) {
        super(cause);
    }
}
