package net.jalvovia;

import java.io.IOException;

/**
 * Receives either an error message with its code or the response.
 */
public interface ResultListener {
    void onError(String errorMsg, int errorCode);
    /**
     * May throw IOException while the response body is read.
     */
    void onResponse(Response response) throws IOException;
}
