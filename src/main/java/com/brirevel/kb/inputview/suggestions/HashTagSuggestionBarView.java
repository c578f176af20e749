package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.util.ConditionUtils;
import hashtag.HashtagController;
import hashtag.HashtagSuggestion;
import hashtag.HashtagSuggestionManager;

/**
 * The hashtag bar over the candidate bar in the social apps that get it (ConditionUtils.showSymbolsBar):
 * a row of the tags HashtagSuggestionManager found for the #tag at the cursor; a tapped tag is committed.
 * While the suggestion page is open the row is hidden (the page lists the tags).
 */
public final class HashTagSuggestionBarView extends HorizontalScrollView implements LatinIME.SizeListener {

    public HashtagController controller;
    private final LinearLayout strip;

    public HashTagSuggestionBarView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The keyboard came up on an editor: the bar shows over the candidate bar where the app gets it,
     * made (with its manager) on first use; elsewhere it is hidden and its tags dropped.
     */
    public static void onStartInputView(InputViewSwitcher switcher, EditorInfo info) {
        // The flags read the editor's app: an editor without one gets no bar.
        if (info != null && info.packageName != null) {
            ConditionUtils.updateSymbolsBarState(info);
        } else {
            ConditionUtils.showSymbolsBar = false;
        }
        HashTagSuggestionBarView bar = switcher.hashTagView instanceof HashTagSuggestionBarView ? (HashTagSuggestionBarView) switcher.hashTagView : null;
        if (!ConditionUtils.showSymbolsBar || switcher.latinIme == null) {
            if (bar != null) {
                bar.controller.clearSuggestions();
            }
            switcher.hideHashTagBar();
            return;
        }
        ViewGroup column = switcher.emojiSearchLayer == null ? null : (ViewGroup) switcher.emojiSearchLayer.getParent();
        // A new keyboard service (its own theme context) gets a new bar.
        if (bar == null || bar.getContext() != switcher.themeContext) {
            bar = new HashTagSuggestionBarView(switcher.themeContext);
            HashtagSuggestionManager manager = new HashtagSuggestionManager();
            manager.suggestionBarView = bar;
            bar.controller = manager;
            switcher.hashTagView = bar;
        }
        if (!switcher.latinIme.sizeListeners.contains(bar)) {
            switcher.latinIme.sizeListeners.add(bar);
        }
        if (column != null && bar.getParent() != column) {
            if (bar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            column.addView(bar, column.indexOfChild(switcher.emojiSearchLayer) + 1,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bar.setVisibility(View.VISIBLE);
        bar.controller.clearSuggestions();
        bar.controller.requestRefresh(true);
    }

    /** The text or cursor in the editor changed: the tag at the cursor is looked up again. */
    @Override
    public void onSizeChanged(int selStart, int selEnd) {
        if (controller != null && isShown()) {
            controller.requestRefresh(true);
        }
    }

    /** Shows these tags (a header entry holds "#a #b" as is); null or empty clears the row. */
    public void setSuggestions(List<HashtagSuggestion> suggestions) {
        strip.removeAllViews();
        if (suggestions == null) {
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (HashtagSuggestion suggestion : suggestions) {
            TextView chip = new TextView(getContext());
            chip.setText(suggestion.isHeader ? suggestion.text : "#" + suggestion.text);
            chip.setPadding(pad, pad, pad, pad);
            chip.setOnClickListener(v -> ((HashtagSuggestionManager) controller).applySuggestion(suggestion));
            strip.addView(chip);
        }
    }

    /** True while the suggestion page lists the tags: the row steps aside for it. */
    public void setInSuggestionMode(boolean inSuggestionMode) {
        strip.setVisibility(inSuggestionMode ? View.INVISIBLE : View.VISIBLE);
    }
}
