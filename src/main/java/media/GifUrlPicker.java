package media;

import android.text.TextUtils;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

/**
 * Picks which of a GIF's forms (GifBean url = full GIF, tinyUrl = small preview, mp4Url = video)
 * a cell shows and a send downloads.
 */
public final class GifUrlPicker {
    /** Cells up to this width in px (and cells of unknown width) show the small preview; HttpClient.getSource gives it off Wi-Fi. */
    public static final int TINY_MAX_PX = 220;

    private GifUrlPicker() {
    }

    /** The URL to show in a cell sizePx wide: tinyUrl for small or unknown sizes when there is one, else url. */
    public static String getImageUrl(GifBean bean, int sizePx) {
        if (sizePx <= TINY_MAX_PX && !TextUtils.isEmpty(bean.tinyUrl)) {
            return bean.tinyUrl;
        }
        return TextUtils.isEmpty(bean.url) ? bean.tinyUrl : bean.url;
    }

    /** The preview sent after a timeout when the full form is not loaded yet. */
    public static String getPreviewUrl(GifBean bean, int sizePx) {
        return getImageUrl(bean, 0);
    }

    /** The form that is sent: the full GIF, or the MP4 when the GIF has no full form. */
    public static String getSendUrl(GifBean bean, int sizePx) {
        return isMp4(bean) ? bean.mp4Url : getImageUrl(bean, Integer.MAX_VALUE);
    }

    /** True when the GIF goes out as its MP4 form (it has an MP4 and no full GIF). */
    public static boolean isMp4(GifBean bean) {
        return TextUtils.isEmpty(bean.url) && !TextUtils.isEmpty(bean.mp4Url);
    }
}
