/*
 * OkHttp body with no content type and length 0; each source() call returns a new empty Buffer, so
 * reads reach end of stream at once.
 */
package com.brirevel.kb.util;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public final class EmptyResponseBody extends ResponseBody {
    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return 0L;
    }

    @Override
    public BufferedSource source() {
        return new Buffer();
    }
}
