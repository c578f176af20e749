package emoji.history;

import android.content.Context;
import android.view.View;

import app.prefs.process.PrefUtils;
import app.util.ViewUtil;

/**
 * The close button of the emoji history banner: hides the banner for good.
 */
public final class BannerCloseListener implements View.OnClickListener {
    private final EmojiHistoryPage page;
    private final Context context;

    public BannerCloseListener(EmojiHistoryPage page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        page.bannerClosed = true;
        PrefUtils.putBoolean(context, "emoji_banner_closed", true);
        ViewUtil.removeFromParent(page.bannerLayout);
    }
}
