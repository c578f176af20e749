package com.brirevel.kb.inputview.emojisearch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.emojisearch.widget.FlowLayout;

import java.util.List;

import model.EmojiSearchItem;
import page.PageContext;

/**
 * The preview row of the emoji search page, with the suggestion chips (emoji, stickers, words
 * for the typed query) laid out in a FlowLayout that sits in the page's emoji_search_container.
 */
public class EmojiSearchPreviewView extends RecyclerView {
    public List<EmojiSearchItem> suggestionItems;
    public boolean hasSuggestions;
    public FlowLayout flowLayout;
    public PageContext listener;
    public PageActionListener pageActionListener;

    /** The row's layout manager: horizontal, set by the page. */
    public static class PreviewLayoutManager extends LinearLayoutManager {
        public PreviewLayoutManager(Context context) {
            super(context);
        }
    }

    public EmojiSearchPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flowLayout = new FlowLayout(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View page = (View) getParent();
        View container = page == null ? null : page.findViewById(R.id.emoji_search_container);
        if (container instanceof ViewGroup && flowLayout.getParent() == null) {
            ((ViewGroup) container).addView(flowLayout);
        }
    }

    public void setListener(PageContext listener) {
        this.listener = listener;
    }

    public void setOnScrollStateListener(RecyclerView.OnScrollListener scrollListener) {
        clearOnScrollListeners();
        addOnScrollListener(scrollListener);
    }

    public void setPageActionListener(PageActionListener pageActionListener) {
        this.pageActionListener = pageActionListener;
    }

    /** Shows these suggestions in place of the ones shown. */
    public void setETSuggestions(List<EmojiSearchItem> items) {
        suggestionItems = items;
        hasSuggestions = items != null && !items.isEmpty();
        flowLayout.removeAllViews();
        if (hasSuggestions) {
            addSuggestionViews(items);
        }
    }

    /** One chip per item: a tap commits an emoji or sticker, or searches a word. */
    public void addSuggestionViews(List<EmojiSearchItem> items) {
        for (EmojiSearchItem item : items) {
            TextView chip = new TextView(getContext());
            chip.setText(item.text);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.isWord ? 14 : 22);
            chip.setPadding(12, 6, 12, 6);
            chip.setOnClickListener(v -> onSuggestionClick(item));
            flowLayout.addView(chip);
        }
    }

    private void onSuggestionClick(EmojiSearchItem item) {
        if (item.isWord) {
            if (pageActionListener != null) {
                pageActionListener.onWordClick(item.text);
            }
        } else if (listener != null) {
            // An emoji or sticker goes to the app's field, as a picked GIF does: the keys go back to it first.
            if (pageActionListener != null) {
                pageActionListener.onItemPick();
            }
            if (item.isSticker) {
                listener.commitSticker(item.text, null, "emoji_search");
            } else {
                listener.commitText(item.text, false, false);
            }
        }
    }
}
