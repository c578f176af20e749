package com.brirevel.kb.common.net;

/** Recorded (not thrown) to capture the stack that sent a request to a watched URL. */
public class HttpTraceException extends Exception {
    public HttpTraceException(String message) {
        super(message);
    }
}
