package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevel.kb.inputview.candidate.CandidateDividerView;
import com.brirevel.kb.keyboard.R;

import app.candidate.control.InputViewSwitcher;
import app.feedback.SuggestedWords;
import app.inputlogic.InputLogic;
import app.keyboard.KeyboardListener;
import stats.EmojiUsage;

/**
 * The candidate bar's word strip: up to three suggested words side by side, dividers between them,
 * and the emoji button after them. Tapping a word hands it to the keyboard listener, which commits
 * it. Rows of the suggestion list use the same view in list mode, without the emoji button.
 */
public class MainSuggestionView extends LinearLayout implements View.OnClickListener {

    public static final int MAX_WORDS = 3;

    public final SuggestedWordView[] suggestedWordViews = new SuggestedWordView[MAX_WORDS];
    public final CandidateDividerView[] dividerViews = new CandidateDividerView[MAX_WORDS - 1];
    public ImageView emojiButton;
    public SuggestedWords suggestedWords = SuggestedWords.EMPTY;
    public KeyboardListener listener;
    public InputLogic inputLogic;
    public boolean viewTypeList;

    public MainSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The word slots and the emoji button come after the layout's own children (search back, gif and search buttons). */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < MAX_WORDS; i++) {
            if (i > 0) {
                CandidateDividerView divider = new CandidateDividerView(getContext(), null);
                dividerViews[i - 1] = divider;
                addView(divider, new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            SuggestedWordView wordView = new SuggestedWordView(getContext(), null);
            wordView.setOnClickListener(this);
            suggestedWordViews[i] = wordView;
            addView(wordView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        emojiButton = new ImageView(getContext());
        emojiButton.setImageResource(R.drawable.preff_miui_keyboard_icon_emoji);
        emojiButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emojiButton.setOnClickListener(v -> {
            InputViewSwitcher.instance.switchMode(1);
            EmojiUsage.getInstance().recordOpen();
        });
        addView(emojiButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setInputLogic(InputLogic inputLogic) {
        this.inputLogic = inputLogic;
    }

    /** List mode: a row of the suggestion list, which has no emoji button. */
    public void setViewTypeList(boolean list) {
        viewTypeList = list;
        if (emojiButton != null) {
            emojiButton.setVisibility(list ? GONE : VISIBLE);
        }
    }

    public CandidateDividerView[] getDividerViews() {
        return dividerViews;
    }

    /**
     * Shows the first three words; slots past the end are cleared and hidden with the divider
     * before them. The auto-correct word is highlighted. Null shows nothing.
     */
    public void setSuggestions(SuggestedWords words) {
        suggestedWords = words == null ? SuggestedWords.EMPTY : words;
        int count = Math.min(MAX_WORDS, suggestedWords.suggestedWordInfoList.size());
        for (int i = 0; i < MAX_WORDS; i++) {
            SuggestedWordView wordView = suggestedWordViews[i];
            if (wordView == null) {
                continue;
            }
            boolean shown = i < count;
            SuggestedWords.SuggestedWordInfo info = shown ? suggestedWords.getSuggestedWordInfo(i) : null;
            wordView.setTag(shown ? i : null);
            wordView.updateWord(info, shown && suggestedWords.willAutoCorrect && i == suggestedWords.willAutoCorrectIndex, SuggestedWords.isPredictionStyle(suggestedWords.inputStyle));
            wordView.setVisibility(shown ? VISIBLE : INVISIBLE);
            if (i > 0 && dividerViews[i - 1] != null) {
                dividerViews[i - 1].setVisibility(shown ? VISIBLE : INVISIBLE);
            }
        }
    }

    /** The auto-correct word marked in the strip, or null when none is. */
    public SuggestedWords.SuggestedWordInfo getHighlightWord() {
        return suggestedWords.willAutoCorrect && suggestedWords.willAutoCorrectIndex < suggestedWords.suggestedWordInfoList.size()
                ? suggestedWords.getSuggestedWordInfo(suggestedWords.willAutoCorrectIndex) : null;
    }

    /** A tapped word is committed through the listener. */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (listener == null || !(tag instanceof Integer)) {
            return;
        }
        int index = (Integer) tag;
        if (index >= 0 && index < suggestedWords.suggestedWordInfoList.size()) {
            listener.pickSuggestionManually(suggestedWords.getSuggestedWordInfo(index));
        }
    }

    /** The visible child of parent under the event's point, or null. */
    public static View findTouchedView(ViewGroup parent, View origin, int childCount, MotionEvent event) {
        int x = (int) event.getX() + origin.getScrollX();
        int y = (int) event.getY() + origin.getScrollY();
        Rect bounds = new Rect();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(bounds);
                if (bounds.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Marks target as the one pressed child of view (none when target is null). */
    public static void setHighlightView(MainSuggestionView view, View target) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.setPressed(child == target);
        }
    }
}
