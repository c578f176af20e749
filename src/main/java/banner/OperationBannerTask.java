package banner;

import android.text.TextUtils;

import com.brirevel.kb.inputview.convenient.emoji.emojioperation.EmojiOperationBannerManager;

import org.json.JSONObject;

import app.ApiConfig;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import globals.AppGlobals;
import keys.PrefKeys;

/**
 * Fetches the emoji page's operation banner into key_emoji_operation_banner_data, where
 * EmojiOperationBannerManager reads it, and lets the manager preload its image. With useCache a
 * stored banner is kept and nothing is fetched.
 */
public final class OperationBannerTask implements Runnable {
    private static final String KEY = "key_emoji_operation_banner_data";
    private final boolean useCache;

    public OperationBannerTask(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public void run() {
        if (useCache && !TextUtils.isEmpty(PrefUtils.getString(AppGlobals.context, PrefKeys.PREF_NAME, KEY, ""))) {
            EmojiOperationBannerManager.getCachedEmojiBannerData();
            return;
        }
        String answer = HttpClient.get(ApiConfig.ApiUrls.emojiBannerUrl);
        if (answer == null) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(answer);
            if (reply.optInt("errno", -1) == 0) {
                JSONObject data = reply.optJSONObject("data");
                PrefUtils.putString(AppGlobals.context, KEY, data == null ? "" : data.toString());
                EmojiOperationBannerManager.getCachedEmojiBannerData();
            }
        } catch (org.json.JSONException e) {
            // a reply that is no JSON leaves the stored banner as it was
        }
    }
}
