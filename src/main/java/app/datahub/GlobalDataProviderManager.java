package app.datahub;

import com.brirevel.kb.skins.data.GalleryData;

import gifdata.GifDataCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the shared data providers by key ("key_gallery_data": the store's GalleryData,
 * "key_gif_data_discovery": the GIF panel's GifDataCache). Each
 * getProvider is paired with a release; when the last user releases, the providers are dropped.
 */
public final class GlobalDataProviderManager {
    private static GlobalDataProviderManager instance;
    private final Map<String, Object> providers = new HashMap<>();
    private int users;

    public static synchronized GlobalDataProviderManager getInstance() {
        if (instance == null) {
            instance = new GlobalDataProviderManager();
        }
        return instance;
    }

    public synchronized Object getProvider(String key) {
        users++;
        return getData(key);
    }

    /** The provider under key, made on first use; unlike getProvider it takes no user count. */
    public synchronized Object getData(String key) {
        Object provider = providers.get(key);
        if (provider == null) {
            provider = create(key);
            if (provider != null) {
                providers.put(key, provider);
            }
        }
        return provider;
    }

    public synchronized void release() {
        if (users > 0 && --users == 0) {
            providers.clear();
        }
    }

    private static Object create(String key) {
        if ("key_gallery_data".equals(key)) {
            return new GalleryData();
        }
        if ("key_gif_data_discovery".equals(key)) {
            return new GifDataCache();
        }
        return null;
    }
}
