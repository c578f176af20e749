/*
 * Posted with a delay to show the network error screen and mark the fragment as needing a reload.
 */
package com.brirevel.kb.skins.home.sticker;

import android.view.View;

public final class ResetLoadingTask implements Runnable {

    public final StickerBaseFragment fragment;

    public ResetLoadingTask(StickerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setNetworkErrorVisible(View.VISIBLE);
        fragment.needsLoad = true;
    }
}
