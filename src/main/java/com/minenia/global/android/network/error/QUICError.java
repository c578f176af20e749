package com.minenia.global.android.network.error;

import network2.HttpError;

/** A failure of the QUIC transport, with Cronet's error code. */
public class QUICError extends HttpError {
    public QUICError(int errorCode, String message) {
        super(errorCode, message);
    }
}
