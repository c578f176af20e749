/*
 * Share-result listener for the trending page that logs events; a ready link also shows a short
 * toast with the gif_no_support string.
 */
package com.brirevel.kb.inputview.convenient.gif;

import android.widget.Toast;

import app.share.theme.ShareResultListener;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.ToastHelper;

public final class GifNewPageListener implements ShareResultListener {
    @Override
    public void onCancel() {
        EventLogger.logEvent(100071, null);
    }

    @Override
    public void onLinkReady(String content) {
        EventLogger.logEvent(200417, content);
        ToastHelper.getInstance().showToast(R.string.gif_no_support, Toast.LENGTH_SHORT);
    }
}
