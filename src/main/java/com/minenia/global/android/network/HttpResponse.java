package com.minenia.global.android.network;

import network2.HttpError;

/** The outcome of one request: a result, or the error that stopped it. */
public class HttpResponse<T> {
    public final T result;
    public final HttpError error;

    public HttpResponse(T result) {
        this.result = result;
        this.error = null;
    }

    public HttpResponse(HttpError error) {
        this.result = null;
        this.error = error;
    }

    /** The result under the name response readers use. */
    public T getBody() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    public boolean isOk() {
        return isSuccess();
    }

    /** Told of a request's outcome, on the main thread when the network delivers it. */
    public abstract static class Listener<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(HttpError error);
    }

    /** A listener whose failure method is onFailure. */
    public abstract static class Callback extends Listener<Object> {
        public abstract void onFailure(HttpError error);

        @Override
        public void onError(HttpError error) {
            onFailure(error);
        }
    }
}
