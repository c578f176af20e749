package com.brirevel.kb.inputview.emojisearch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Keeps a drag that starts on the preview row in the row: the keyboard's pager and panels above
 * it may not take it over for their own horizontal swipes.
 */
public final class TouchInterceptor implements View.OnTouchListener {
    private final EmojiSearchPreviewPage page;

    public TouchInterceptor(EmojiSearchPreviewPage page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null && page.isShowing()) {
            int action = event.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }
}
