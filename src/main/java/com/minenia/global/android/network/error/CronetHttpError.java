package com.minenia.global.android.network.error;

import network2.HttpError;

/** A failure reported by the Cronet engine, with Cronet's error code. */
public class CronetHttpError extends HttpError {
    public CronetHttpError(int errorCode, String message) {
        super(errorCode, message);
    }
}
