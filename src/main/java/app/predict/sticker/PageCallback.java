/*
 * Receives the result of sending a zip sticker from its page. A ready link is logged and answered
 * with a not-supported toast. A cancel logs the editor's package with the page's send type when
 * editor info is available, then logs the sticker id and position and clears the position.
 */
package app.predict.sticker;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ToastHelper;

import app.input.InputBootstrap;
import app.share.theme.ShareResultListener;
import appcontext.AppContextHolder;

public final class PageCallback implements ShareResultListener {
    public final ZipStickerPage page;

    public PageCallback(ZipStickerPage page) {
        this.page = page;
    }

    @Override
    public final void onLinkReady(String content) {
        EventLogger.logEvent(200416, content);
        ToastHelper.getInstance().show(R.string.stamp_no_support, 0);
    }

    @Override
    public final void onCancel() {
        AppContextHolder delegate = InputBootstrap.instance.delegate;
        if (delegate != null && AppContextHolder.getCurrentEditorInfo() != null) {
            EventLogger.logEvent(201046, AppContextHolder.getCurrentEditorInfo().packageName + "|" + page.sendType);
        }
        EventLogger.logEvent(200159, page.stickerId + ":" + page.currentIndex);
        // Resetting to -1 marks no sticker as pending, which matches the page's starting value.
        page.currentIndex = -1;
    }
}
