package interceptor;

import com.minenia.global.android.network.BaseHttpRequest;

/** Sees (and may change) every request before it is sent. */
public interface RequestInterceptor {
    void intercept(BaseHttpRequest<?> request);
}
