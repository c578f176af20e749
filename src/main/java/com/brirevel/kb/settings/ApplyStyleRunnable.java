/*
 * Hands a completed download's row to the main thread: run posts an ApplyStyleTask through the
 * activity's uiHandler, carrying the callback, the item and its adapter position.
 */
package com.brirevel.kb.settings;

import emoji.StyleItem;

public final class ApplyStyleRunnable implements Runnable {

    public final DownloadCallback callback;
    public final StyleItem item;
    public final int position;

    public ApplyStyleRunnable(DownloadCallback callback, StyleItem item, int position) {
        this.callback = callback;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        callback.activity.uiHandler.post(new ApplyStyleTask(ApplyStyleRunnable.this));
    }
}
