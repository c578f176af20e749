package dispatch;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.inputmethod.EditorInfoCompat;

import java.io.File;

import app.share.theme.ShareResultListener;
import appcontext.AppContextHolder;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;
import globals.AppGlobals;
import page.PageContext;

/**
 * Where a picked GIF is stored before sending, in which format, and how it reaches the editor.
 */
public final class GifDispatcher {
    private GifDispatcher() {
    }

    /** Sent as MP4 when the entry has an MP4 version and the editor accepts video/mp4 content. */
    public static boolean isMp4(GifLocalEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.mp4Url)) {
            return false;
        }
        EditorInfo info = AppContextHolder.getCurrentEditorInfo();
        if (info == null) {
            return false;
        }
        for (String mimeType : EditorInfoCompat.getContentMimeTypes(info)) {
            if ("video/mp4".equals(mimeType) || "video/*".equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /** The cache file of the version of the entry that is sent; null without a url. */
    public static String getLocalPath(GifLocalEntry entry) {
        boolean mp4 = isMp4(entry);
        String url = mp4 ? entry.mp4Url : entry.sendUrl;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The file keeps the type its url names (a PNG sticker stays .png); a url without one is a GIF.
        String type = mp4 ? "mp4" : android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
        return new File(getCacheDir(), Integer.toHexString(url.hashCode()) + "." + (TextUtils.isEmpty(type) ? "gif" : type)).getAbsolutePath();
    }

    /** The folder picked GIFs are downloaded to before sending (also the name of its cleaner). */
    public static String getCacheDir() {
        return new File(AppGlobals.context.getCacheDir(), "gif_send").getAbsolutePath();
    }

    /**
     * Sends the downloaded file through the keyboard host; without the file, the url is
     * committed as a link instead.
     */
    public static void send(String path, String url, PageContext host, ShareResultListener callback) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            if (path.endsWith(".mp4")) {
                host.sendFile(path, callback, "gif");
            } else {
                host.sendImage(path, callback, "gif");
            }
        } else if (!TextUtils.isEmpty(url)) {
            host.commitText(url, false, false);
            if (callback != null) {
                callback.onLinkReady(url);
            }
        }
    }
}
