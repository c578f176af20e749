/*
 * Sends key/value pairs as one encrypted JSON document. createEncryptContent turns the pairs into
 * JSON text, encrypts it with RequestCipher.rasAesEncrypt and returns the bytes; contentLength
 * measures those bytes and writeTo writes them, each running the whole encryption separately.
 */
package com.minenia.global.android.network;

import android.util.Base64;


import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestEncryptJsonBody extends HttpRequestKVBody {

    public HttpRequestEncryptJsonBody(List<String> encodedNames, List<String> encodedValues) {
        super(encodedNames, encodedValues);
    }

    /**
     * Builds the wire body: a JSON object of all name/value pairs, AES-encrypted with a
     * SecretKeySpec from RequestCipher.newKey(), wrapped as {"data":"...","key":"..."} and then Base64-encoded as
     * a whole. It is rebuilt on every call; nothing is cached between contentLength() and
     * writeTo().
     */
    private byte[] createEncryptContent() {
        try {
            // The JSON text is encoded with contentType()'s charset when there is one, else with
            // the platform default.
            Charset charset = Charset.defaultCharset();
            MediaType contentType = contentType();
            if (contentType != null) {
                charset = contentType.charset(Charset.defaultCharset());
            }
            JSONObject json = new JSONObject();
            try {
                // Names and values are paired by index, so the lists must be the same length; a
                // repeated name keeps its last value.
                for (int i = 0; i < encodedNames.size(); i++) {
                    json.put(encodedNames.get(i), encodedValues.get(i));
                }
            } catch (JSONException e) {
                throw new IOException("Creating JSON body error, please check json keys and values");
            }
            byte[] bytes = json.toString().getBytes(charset);
            byte[] document = null;
            try {
                document = RequestCipher.rasAesEncrypt(bytes);
            } catch (Exception e) {
                throw e;
            }
            return document;
        } catch (Throwable thrown) {
            // sneakyThrow lets the IOException or a cipher exception reach the caller unchanged,
            // though neither contentLength nor writeTo declares it.
            throw sneakyThrow(thrown);
        }
    }

    private long writeOrCountBytes(okio.BufferedSink bufferedSink, boolean countBytes) {
        okio.Buffer buffer;

        if (countBytes) {
            // Don't write; just count the content.
            buffer = new okio.Buffer();
        } else {
            // Without countBytes the text goes straight into the sink's buffer and reaches the
            // underlying stream only when the sink flushes or emits.
            buffer = bufferedSink.getBuffer();
        }

        // The encrypted bytes are read as a String with the platform default charset, then written
        // as UTF-8.
        String data = new String(createEncryptContent());
        buffer.writeUtf8(data, 0, data.length());

        if (countBytes) {
            long byteCount = buffer.size();
            buffer.clear();
            return byteCount;
        }
        return 0L;
    }

    @Override public long contentLength() {
        // Null lists give 0 without running the cipher.
        if (encodedNames != null && encodedValues != null) {
            return createEncryptContent().length;
        }
        return 0;
    }

    @Override public String contentTypeStr() {
        return "application/raw; charset=utf-8";
    }

    @Override public void writeTo(RequestBodySink requestBodySink) {
        writeOrCountBytes(requestBodySink.sink, false);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
