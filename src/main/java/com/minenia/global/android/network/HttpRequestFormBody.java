/*
 * Writes key/value pairs as a form body, name=value pairs joined by '&', while contentLength
 * computes the same size without building the text.
 */
package com.minenia.global.android.network;

import java.nio.charset.Charset;
import java.util.List;

import okhttp3.MediaType;

public class HttpRequestFormBody extends HttpRequestKVBody {

    public HttpRequestFormBody(List<String> encodedNames, List<String> encodedValues) {
        super(encodedNames, encodedValues);
    }


    /**
     * With countBytes it writes into a scratch buffer, reads its size and clears it; otherwise it
     * writes into the sink's buffer and returns 0. Names and values are written as stored, so they
     * must already be encoded, as HttpRequestKVBody.Builder.add does.
     */
    private long writeOrCountBytes(okio.BufferedSink bufferedSink, boolean countBytes) {
        okio.Buffer buffer;

        if (countBytes) {
            // Don't write; just count the content.
            buffer = new okio.Buffer();
        } else {
            buffer = bufferedSink.getBuffer();
        }

        for (int i = 0, size = encodedNames.size(); i < size; i++) {
            if (i > 0) buffer.writeByte('&');
            buffer.writeUtf8(encodedNames.get(i));
            buffer.writeByte('=');
            buffer.writeUtf8(encodedValues.get(i));
        }

        if (countBytes) {
            long byteCount = buffer.size();
            buffer.clear();
            return byteCount;
        }
        return 0L;
    }

    @Override
    public long contentLength() {
        // Sums the bytes of each name, value, '=' and '&'; e.g. a=1 and b=xy give 3, then 1 for
        // '&' plus 4, 8 in all, matching a=1&b=xy. Empty lists give 0.
        if (encodedNames != null && encodedValues != null) {
            Charset charset = Charset.defaultCharset();
            MediaType contentType = contentType();
            if (contentType != null) {
                charset = contentType.charset(Charset.defaultCharset());
            }

            int length = 0;
            for (int i = 0; i < encodedNames.size(); i++) {
                if (i > 0) {
                    String separator = "&";
                    length = length + separator.getBytes(charset).length;
                }

                String encodedName = encodedNames.get(i);
                String encodedValue = encodedValues.get(i);
                length = length + encodedName.getBytes(charset).length + encodedValue.getBytes(charset).length;

                String middle = "=";
                length = length + middle.getBytes(charset).length;
            }
            return length;
        }
        return 0;
    }

    @Override public String contentTypeStr() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override public void writeTo(RequestBodySink requestBodySink) {
        writeOrCountBytes(requestBodySink.sink, false);
    }
}
