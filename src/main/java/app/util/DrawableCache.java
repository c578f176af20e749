package app.util;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Drawables decoded from assets (emoji images), kept by asset path so each is decoded once.
 * Callers take copies through the drawable's constant state.
 */
public final class DrawableCache {
    private static final LruCache<String, Drawable> CACHE = new LruCache<>(256);

    private DrawableCache() {
    }

    public static Drawable get(String key) {
        return key == null ? null : CACHE.get(key);
    }

    public static void put(String key, Drawable drawable) {
        if (key != null && drawable != null) {
            CACHE.put(key, drawable);
        }
    }
}
