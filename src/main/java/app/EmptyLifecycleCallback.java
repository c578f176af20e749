package app;

import lifecycle.LifecycleCallback;

/**
 * 空的生命周期回调
 */
public final class EmptyLifecycleCallback implements LifecycleCallback {
    /**
     * Both callbacks do nothing on purpose.
     */
    @Override
    public final void onStarted() {

    }

    @Override
    public final void onStopped() {

    }
}
