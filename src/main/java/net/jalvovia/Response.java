package net.jalvovia;

import java.io.InputStream;

/**
 * What came back for a {@link Request}: the HTTP status, the body stream and its length
 * (-1 when the server did not say).
 */
public final class Response {
    public final int code;
    public final InputStream body;
    public final int contentLength;

    public Response(int code, InputStream body, int contentLength) {
        this.code = code;
        this.body = body;
        this.contentLength = contentLength;
    }
}
