package com.brirevel.kb.skins.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.HttpClient;
import callback.DataCallback;
import callback.KeyedDataSource;

/**
 * The store's local data by key (SkinDataManager.localStickerKey: the installed sticker packs).
 * A listener gets the current data when it registers and again when the data changes, read off the
 * main thread and handed on on the main thread.
 */
public class GalleryData extends KeyedDataSource {
    public void registerListener(String key, DataCallback callback) {
        register(key, callback);
    }

    public void unregisterListener(String key, DataCallback callback) {
        unregister(key, callback);
    }

    /**
     * Downloads each listed skin ({"id", "url"}) again into the gallery's skin folder, over the
     * copy there, and unpacks it.
     */
    public static void updateSkins(Context context, JSONArray skins) {
        for (int i = 0; i < skins.length(); i++) {
            JSONObject skin = skins.optJSONObject(i);
            if (skin == null || skin.optString("url").isEmpty()) {
                continue;
            }
            HttpClient.SkinDownloadRequest request = new HttpClient.SkinDownloadRequest();
            request.id = skin.optString("id");
            request.url = skin.optString("url");
            request.savePath = SkinDataUtil.getGallerySkinPath() + request.id + ".zip";
            request.unzip = true;
            HttpClient.enqueue(request);
        }
    }

    @Override
    protected Object load(String key) {
        if (SkinDataManager.localStickerKey.equals(key)) {
            return SkinDataManager.getInstance().getInstalledStickers();
        }
        return null;
    }
}
