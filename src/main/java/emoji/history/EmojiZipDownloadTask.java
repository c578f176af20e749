package emoji.history;

import app.ApiConfig;
import app.emoji.history.ColorMapHolder;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import emojizip.EmojiZipHelper;
import globals.AppGlobals;

/**
 * Fetches the one-colour emoji zip into ColorMapHolder's path. On success it records the time, the
 * md5 it was asked for and that the zip is there; either way it clears EmojiZipHelper's flag.
 */
public final class EmojiZipDownloadTask implements Runnable, HttpClient.SubtypeListener {
    private final String md5;

    public EmojiZipDownloadTask(String md5) {
        this.md5 = md5;
    }

    @Override
    public void run() {
        HttpClient.SkinDownloadRequest request = new HttpClient.SkinDownloadRequest(md5, this);
        request.url = ApiConfig.ApiUrls.BASE_CDN_URL + "emoji/one_color.zip";
        request.savePath = ColorMapHolder.getColorZipPath();
        request.md5 = md5;
        HttpClient.download(request);
    }

    @Override
    public void onComplete(HttpClient.SkinDownloadRequest request) {
        PrefUtils.putLong(System.currentTimeMillis(), AppGlobals.context, "key_last_emoji_zip_time");
        PrefUtils.putString(AppGlobals.context, "key_emoji_one_color_zip_md5", md5);
        PrefUtils.putBoolean(AppGlobals.context, "key_has_download_one_color_zip", true);
        EmojiZipHelper.isDownEmojiZip = false;
    }

    @Override
    public void onFailed(HttpClient.SkinDownloadRequest request) {
        EmojiZipHelper.isDownEmojiZip = false;
    }
}
