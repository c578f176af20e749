package com.minenia.global.android.network;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

import network2.HttpError;

/**
 * A request whose answer is read as text: decrypted when the request is encrypted, then handed to
 * {@link #parseResponseData(String)} (the text itself unless a subclass parses it).
 */
public class HttpRequest<T> extends BaseHttpRequest<T> {

    public HttpRequest(String url) {
        this(url, null);
    }

    public HttpRequest(String url, @Nullable HttpResponse.Listener<T> listener) {
        super(url, listener);
    }

    /** True when the body is taken as it comes, without decryption. */
    public boolean isRawResponse() {
        return false;
    }

    /** Undoes the request's encryption of the answer; plain requests return it unchanged. */
    public String decryptResponse(String data) {
        return data;
    }

    /** The result made from the answer's text. */
    public Object parseResponseData(String data) {
        return data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HttpResponse<T> parseResponse(NetworkResponse response) {
        boolean ok = false;
        try {
            if (!response.isSuccessful()) {
                return new HttpResponse<>(new HttpError(response.statusCode, "HTTP " + response.statusCode));
            }
            String data = new String(response.data, StandardCharsets.UTF_8);
            if (!isRawResponse()) {
                data = decryptResponse(data);
            }
            HttpResponse<T> result = new HttpResponse<>((T) parseResponseData(data));
            ok = true;
            return result;
        } catch (RuntimeException e) {
            return new HttpResponse<>(new HttpError(e));
        } finally {
            if (responseParser != null) {
                responseParser.onComplete(this, ok);
            }
        }
    }
}
