package com.brirevel.kb.skins.data;

import callback.DataCallback;
import callback.KeyedDataSource;

/**
 * The store's local data by key (SkinDataManager.localStickerKey: the installed sticker packs).
 * A listener gets the current data once it registers, read off the main thread and handed on on
 * the main thread.
 */
public class GalleryData extends KeyedDataSource {
    public void registerListener(String key, DataCallback callback) {
        register(key, callback);
    }

    public void unregisterListener(String key, DataCallback callback) {
        unregister(key, callback);
    }

    @Override
    protected Object load(String key) {
        if (SkinDataManager.localStickerKey.equals(key)) {
            return SkinDataManager.getInstance().getInstalledStickers();
        }
        return null;
    }
}
