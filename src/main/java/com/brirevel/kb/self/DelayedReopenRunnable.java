/*
 * Reopens the skin preview for the listener's activity and skin item; hideOthers and showShare are
 * passed as true, and showDownload comes from whether the item is available.
 */
package com.brirevel.kb.self;

public class DelayedReopenRunnable implements Runnable {
    public final DialogDismissListener dismissListener;

    public DelayedReopenRunnable(final DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        dismissListener.activity.showSkinPreviewFragment(dismissListener.skinItem, true,
                dismissListener.skinItem.checkAvailable(dismissListener.activity.getApplicationContext()), true);
    }
}
