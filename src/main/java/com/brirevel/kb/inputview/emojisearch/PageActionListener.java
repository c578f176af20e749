package com.brirevel.kb.inputview.emojisearch;

import android.text.TextUtils;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.LatinIME;

/** Acts on the search page for a tap in its preview: a suggested word becomes the query. */
public final class PageActionListener {
    private final EmojiSearchPreviewPage page;

    public PageActionListener(EmojiSearchPreviewPage page) {
        this.page = page;
    }

    /** An emoji or sticker is picked: the keys type into the app's field again, whose word being typed stays as it is. */
    public void onItemPick() {
        page.closeKeyboard();
        LatinIME ime = InputViewSwitcher.instance.latinIme;
        if (ime != null && ime.getInputConnection() != null) {
            ime.getInputConnection().finishComposingText();
            ime.controller.inputLogic.resetState();
        }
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
