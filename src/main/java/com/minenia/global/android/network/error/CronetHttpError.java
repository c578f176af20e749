package com.minenia.global.android.network.error;

import network2.HttpError;

/** A failure reported by the Cronet engine, with Cronet's error code and the kind it maps to. */
public class CronetHttpError extends HttpError {
    public String errorType = "CronetHttpError";

    public CronetHttpError(int errorCode, String message) {
        super(errorCode, message);
    }

    public CronetHttpError(Throwable cause) {
        super(cause);
    }

    public CronetHttpError(String message) {
        super(message);
    }

    @Override
    public String getErrorType() {
        return errorType;
    }
}
