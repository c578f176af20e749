/*
 * Response body that serves a given byte array from an in-memory buffer. It takes its length and
 * media type from the upstream body and closes that body when it is closed itself.
 */
package app.net;

import androidx.annotation.NonNull;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public final class BufferedResponseBody extends ResponseBody {
    public final ResponseBody upstream;
    public final Buffer buffer;

    public BufferedResponseBody(@NonNull ResponseBody upstream, @NonNull byte[] data ) {
        this.upstream = upstream;
        // The bytes are written once, and reading from source() consumes them, so the body can be
        // read through only once.
        this.buffer = new Buffer();
        this.buffer.write( data );
    }

    @Override
    public final void close() {
        super.close();
        upstream.close();
    }

    @Override
    public final long contentLength() {
        // The length comes from upstream rather than from the data array, so it need not equal the
        // number of bytes that source() yields.
        return upstream.contentLength();
    }

    @Override
    public final MediaType contentType() {
        return upstream.contentType();
    }

    @Override
    public final BufferedSource source() {
        return buffer;
    }
}
