package emoji.history;

import android.content.Context;

import app.prefs.process.PrefUtils;

/** Stores the emoji page banner's visit count and closed flag, off the main thread. */
public final class BannerRefreshTask implements Runnable {
    private final EmojiHistoryPage page;
    private final Context context;

    public BannerRefreshTask(EmojiHistoryPage page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    public void run() {
        PrefUtils.putInt(context, page.bannerVisitCount, "emoji_banner_visit_count");
        PrefUtils.putBoolean(context, "emoji_banner_closed", page.bannerClosed);
    }
}
