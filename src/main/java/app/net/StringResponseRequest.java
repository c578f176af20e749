/*
 * HttpRequest that marks itself as raw and returns the response string unchanged as its parsed
 * data, with no conversion step.
 */
package app.net;

import com.minenia.global.android.network.HttpRequest;

public final class StringResponseRequest extends HttpRequest {

    public StringResponseRequest(String key ) {
        super( key );
    }

    @Override
    public final Object parseResponseData( String response ) {
        return response;
    }

    @Override
    public final boolean isRawResponse() {
        return true;
    }
}
