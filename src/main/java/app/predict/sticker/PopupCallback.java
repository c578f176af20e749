/*
 * Listener passed to the share popup: a ready link is logged under its own event id and answered
 * with the same not-supported toast, and a cancel does nothing.
 */
package app.predict.sticker;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ToastHelper;

import app.share.theme.ShareResultListener;

public final class PopupCallback implements ShareResultListener {
    @Override
    public final void onLinkReady(String content) {
        EventLogger.logEvent(200426, content);
        ToastHelper.getInstance().show(R.string.stamp_no_support, 0);
    }

    @Override
    public final void onCancel() {
    }
}
