package image.loader;

import common.Task;

/**
 * Runs the waiting request again once the load for the same key has finished.
 */
public final class DeferredLoad extends Task {

    public final RequestCallback requestCallback;

    public DeferredLoad(RequestCallback requestCallback) {
        super();
        this.requestCallback = requestCallback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onRun() {
        RequestCallback callback = requestCallback;
        // Reruns with the original callback, so it is served by the cache lookup or by a new load.
        callback.request.execute(callback.callback);
    }
}
