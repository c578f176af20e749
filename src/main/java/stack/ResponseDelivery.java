package stack;

import android.os.Handler;

import com.minenia.global.android.network.BaseHttpRequest;
import com.minenia.global.android.network.HttpResponse;

import java.util.concurrent.Executor;

/** Hands finished requests' outcomes to their listeners on the handler's thread (the main thread). */
public final class ResponseDelivery {
    public final Executor executor;

    public ResponseDelivery(final Handler handler) {
        this.executor = handler::post;
    }

    /** Tells the request's listener of the response: onSuccess with its result, else onError. */
    public static final class DeliveryRunnable implements Runnable {
        private final BaseHttpRequest request;
        private final HttpResponse response;

        public DeliveryRunnable(BaseHttpRequest request, HttpResponse response) {
            this.request = request;
            this.response = response;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            HttpResponse.Listener listener = request.listener;
            if (listener == null) {
                return;
            }
            if (response.isSuccess()) {
                listener.onSuccess(response.result);
            } else {
                listener.onError(response.error);
            }
        }
    }
}
