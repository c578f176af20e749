package com.minenia.global.android.network.error;

import network2.HttpError;

/** The server's answer could not be read (bad or missing JSON). */
public class ParseError extends HttpError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
