/*
 * Forwards a cache download's outcome to the request's callback without decoding or showing
 * anything. On success the file goes through the callback's fromFile, so the callback picks the
 * result type; on error the reason is passed on with the request's key, URL and view.
 */
package image.loader;

import android.widget.ImageView;

import java.io.File;

import cache.CacheManager;

/**
 * Passes a downloaded file, converted by the callback, or a failure
 * on to the callback of the request.
 */
public final class LoaderCallbackAdapter implements CacheManager.FileCallback {

    public final RequestTarget target;

    public LoaderCallbackAdapter(RequestTarget target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(File diskFile) {
        RequestTarget t = target;
        ImageLoader.ImageCallback callback = t.callback;
        ImageLoader.ImageRequest2 request = t.request;
        // Unlike BitmapDecodeCallback, this leaves the target view untouched.
        callback.onSuccess(request.cacheKey, request.url, request.target, callback.fromFile(diskFile));
    }

    @Override
    public final void onError(FailReason error) {
        RequestTarget t = target;
        ImageLoader.ImageCallback callback = t.callback;
        ImageLoader.ImageRequest2 request = t.request;
        String cacheKey = request.cacheKey;
        ImageView view = request.target;
        callback.onError(cacheKey, request.url, view, error);
    }
}
