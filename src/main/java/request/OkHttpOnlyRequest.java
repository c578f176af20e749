package request;

import com.minenia.global.android.network.HttpRequest;
import com.minenia.global.android.network.HttpResponse;

/** A request that is always sent over OkHttp, never over Cronet. */
public class OkHttpOnlyRequest<T> extends HttpRequest<T> {
    public OkHttpOnlyRequest(String url, HttpResponse.Listener<T> listener) {
        super(url, listener);
    }
}
