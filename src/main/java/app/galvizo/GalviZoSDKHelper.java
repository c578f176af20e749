package app.galvizo;

import android.util.Log;

import cc.galvizo.android.proxy.api.GalviZoConfig;

/** The app's side of the GalviZo ad SDK's start-up. */
public final class GalviZoSDKHelper {

    private GalviZoSDKHelper() {
    }

    /** Logs how the SDK's start-up ended. */
    public static final class BDAdInitListener implements GalviZoConfig.InitListener {
        @Override
        public void onInitResult(boolean success, String message) {
            if (success) {
                Log.i("GalviZoSDKHelper", "ad sdk started");
            } else {
                Log.w("GalviZoSDKHelper", "ad sdk start failed: " + message);
            }
        }
    }
}
