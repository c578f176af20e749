package com.minenia.global.android.network.error;

import network2.HttpError;

/** The server's certificate was not accepted (errCode tells expired from otherwise refused). */
public class CertificateError extends HttpError {
    public int errCode = errorCode;

    public CertificateError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorCode() {
        return errCode;
    }
}
