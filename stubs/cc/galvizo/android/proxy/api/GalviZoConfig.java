/*
 * Stand-in for the GalviZo ad SDK's start-up (an ad network that no registry serves): the builder
 * keeps the init listener and init() reports a finished start to it. No ads are fetched.
 */
package cc.galvizo.android.proxy.api;

import android.content.Context;

public final class GalviZoConfig {

    /** Told once the SDK's start-up ended: success, and else what went wrong. */
    public interface InitListener {
        void onInitResult(boolean success, String message);
    }

    private final Context context;
    private final InitListener listener;

    private GalviZoConfig(Context context, InitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
        if (listener != null) {
            listener.onInitResult(context != null, context != null ? null : "no context");
        }
    }

    public static final class Builder {
        private InitListener listener;

        public Builder setBDAdInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public GalviZoConfig build(Context context) {
            return new GalviZoConfig(context, listener);
        }
    }
}
