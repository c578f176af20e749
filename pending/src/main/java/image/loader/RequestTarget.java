package image.loader;

/**
 * Binds a download to the request that started it and to the
 * callback group waiting for its result.
 */
public final class RequestTarget implements net.jalvovia.ImageRequest2.ImageTarget {

    public final ImageLoader.ImageRequest2 request;
    public final ImageLoader.ImageCallback callback;

    /**
     * The callback is always a CallbackGroup, so every waiter hears the download's outcome.
     */
    public RequestTarget(ImageLoader.ImageRequest2 request, ImageLoader.CallbackGroup callback) {
        this.request = request;
        this.callback = callback;
    }
}
