package app;

import app.media.AppDataUtil;

public final class ClearNativePopRunnable implements Runnable {
    @Override
    public final void run() {
        AppDataUtil.putString("key_native_cloud_pop", "");
    }
}
