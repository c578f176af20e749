package interceptor;

import com.minenia.global.android.network.BaseHttpRequest;

/** Told when a request has finished, with whether its answer could be used. */
public interface ResponseParser {
    void onComplete(BaseHttpRequest<?> request, Boolean result);
}
