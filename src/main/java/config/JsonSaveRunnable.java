package config;

import android.util.Base64;

import app.media.AppDataUtil;

/**
 * Stores the given json text under a fixed key when run.
 */
public final class JsonSaveRunnable implements Runnable {

    public final String json;

    public JsonSaveRunnable(String json) {
        this.json = json;
    }

    @Override
    public final void run() {
        AppDataUtil.putString(
                new String(Base64.decode("a2V5X25hdGl2ZV9jbG91ZF9wb3A=\n", 0)),
                json);
    }
}
