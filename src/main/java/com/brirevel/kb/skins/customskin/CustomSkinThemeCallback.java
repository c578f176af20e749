package com.brirevel.kb.skins.customskin;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.ApiConfig;
import app.AppContext;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.skins.data.SkinDataManager;

/**
 * Refreshes the stickers the DIY skin editor offers from the server: the list is stored under
 * "key_custom_skin_sticker_net_info" (read by CropServerStickerPage) and each sticker's icon is
 * fetched to SkinDataManager.getStickerIconPath(id, title) + ".png", so the sticker page can list it.
 * Run off the main thread (TaskExecutor); without an answer the stored list stays as it was.
 */
public class CustomSkinThemeCallback implements Runnable {
    public static final String KEY_STICKER_NET_INFO = "key_custom_skin_sticker_net_info";

    @Override
    public void run() {
        Context context = AppContext.get();
        String body = HttpClient.get(ApiConfig.ApiUrls.CUSTOM_SKIN_STICKER_URL);
        if (context == null || TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONArray stickers = new JSONArray(body);
            PrefUtils.putString(context, KEY_STICKER_NET_INFO, body);
            for (int i = 0; i < stickers.length(); i++) {
                JSONObject sticker = stickers.getJSONObject(i);
                String icon = sticker.optString("icon");
                String iconPath = SkinDataManager.getStickerIconPath(sticker.optString("id"), sticker.optString("title")) + ".png";
                if (!TextUtils.isEmpty(icon) && !new File(iconPath).exists()) {
                    HttpClient.SkinDownloadRequest request = new HttpClient.SkinDownloadRequest();
                    request.url = icon;
                    request.savePath = iconPath;
                    request.showNotification = false;
                    HttpClient.download(request);
                }
            }
        } catch (JSONException e) {
            // Not a sticker list: the stored list stays as it was.
        }
    }
}
