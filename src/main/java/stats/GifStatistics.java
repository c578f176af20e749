package stats;

import com.brirevel.kb.common.statistic.EventLogger;

/**
 * Counts the GIFs and stickers sent from emoji search: the tap (event 201027) and the finished
 * send (201028), labelled "gif"/"sticker" and "preview" (the row over the keyboard) or "result"
 * (the full results page).
 */
public final class GifStatistics {
    static final int EVENT_SEND_CLICK = 201027;
    static final int EVENT_SEND_SUCCESS = 201028;

    private GifStatistics() {
    }

    /** previewToResult: the results page was opened from the preview row. */
    public static void logSendClick(boolean isSticker, boolean fromPreview, boolean previewToResult) {
        EventLogger.logEvent(EVENT_SEND_CLICK, label(isSticker, fromPreview) + "|" + (previewToResult ? 1 : 0));
    }

    public static void logSendSuccess(boolean isSticker, boolean fromPreview) {
        EventLogger.logEvent(EVENT_SEND_SUCCESS, label(isSticker, fromPreview));
    }

    private static String label(boolean isSticker, boolean fromPreview) {
        return (isSticker ? "sticker" : "gif") + "|" + (fromPreview ? "preview" : "result");
    }
}
