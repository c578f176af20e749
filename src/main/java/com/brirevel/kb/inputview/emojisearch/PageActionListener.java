package com.brirevel.kb.inputview.emojisearch;

import android.text.TextUtils;

/** Acts on the search page for a tap in its preview: a suggested word becomes the query. */
public final class PageActionListener {
    private final EmojiSearchPreviewPage page;

    public PageActionListener(EmojiSearchPreviewPage page) {
        this.page = page;
    }

    /** The field takes the word plus a space, and its text watcher runs the search. */
    public void onWordClick(String word) {
        if (page.searchEditText == null || TextUtils.isEmpty(word)) {
            return;
        }
        String text = word.trim() + " ";
        page.searchEditText.setText(text);
        page.searchEditText.setSelection(text.length());
    }
}
