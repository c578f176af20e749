package image.loader;

import android.view.View;
import android.widget.ImageView;

import common.TaskRunner;

/**
 * Waits on a running load for the same key. When that load succeeds the
 * waiting request is run again; failures go to the wrapped callback.
 */
public final class RequestCallback extends ImageLoader.DefaultCallback {

    public final ImageLoader.ImageRequest2 request;
    public final ImageLoader.ImageCallback callback;

    public RequestCallback(ImageLoader.ImageRequest2 request, ImageLoader.ImageCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * The result is ignored, and the waiting request is rerun as a TaskRunner task. Failures are
     * dropped by DefaultCallback.
     */
    @Override
    public final void onSuccess(String cacheKey, String imageUrl, View view, Object result) {
        TaskRunner.post(new DeferredLoad(this));
    }

    @Override
    public final void onError(String cacheKey, String imageUrl, View view, FailReason error) {
        // The error carries the request's own view, not the one passed in.
        ImageView targetView = request.target;
        callback.onError(cacheKey, imageUrl, targetView, error);
    }
}
