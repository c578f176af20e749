package com.brirevel.kb.inputview.emojisearch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for more GIFs once the preview row settles with its last item in view. */
public final class LayoutChangeListener extends RecyclerView.OnScrollListener {
    private final EmojiSearchPreviewPage page;

    public LayoutChangeListener(EmojiSearchPreviewPage page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || page.previewAdapter == null
                || page.previewAdapter.searching || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (last >= page.previewAdapter.getItemCount() - 1) {
            page.previewAdapter.requestMore(false);
        }
    }
}
