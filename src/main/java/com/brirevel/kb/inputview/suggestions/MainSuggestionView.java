package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevel.kb.inputview.candidate.CandidateDividerView;
import com.brirevel.kb.keyboard.R;

import app.candidate.control.InputViewSwitcher;
import app.feedback.SuggestedWords;
import app.inputlogic.InputLogic;
import app.keyboard.KeyboardListener;
import app.accessibility.AccessibilityHelperManager;
import app.accessibility.TypingAccessibilityDelegate;
import app.suggestion.ui.SuggestionHoverListener;
import app.suggestion.ui.SuggestionListDialog;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import hover.AccessibilityBinder;
import stats.EmojiUsage;

/**
 * The candidate bar's word strip: up to three suggested words side by side, dividers between them,
 * and the emoji button after them. Tapping a word hands it to the keyboard listener, which commits
 * it. A cloud-input word in the first slot shows in its own view (SuggestedWordCloudView). While
 * the strip is full, an arrow before the emoji button opens the suggestion list
 * (SuggestionListDialog) with more words. Rows of that list use this view in list mode, without the
 * arrow and the emoji button.
 */
public class MainSuggestionView extends LinearLayout implements ThemeListener, View.OnClickListener {

    public static final int MAX_WORDS = 3;
    /** The rank CloudInputManager gives the word it adds from the cloud-input server. */
    public static final int CLOUD_RANK = 13;
    /** How many words the suggestion list asks the dictionary for. */
    public static final int LIST_WORDS = 18;

    public final SuggestedWordView[] suggestedWordViews = new SuggestedWordView[MAX_WORDS];
    public final CandidateDividerView[] dividerViews = new CandidateDividerView[MAX_WORDS - 1];
    public ImageView emojiButton;
    public FrameLayout wordZeroOneParent;
    /** Shows the first word instead of its word view when it came from cloud input. */
    public SuggestedWordCloudView wordCloudView;
    /** Shown while the strip is full: opens the list of more words for the composing text. */
    public ImageView moreButton;
    public SuggestionListDialog listDialog;
    /** Accessibility: the binder the typing delegate is installed on (made on the first hover) and that delegate. */
    public AccessibilityBinder accessibilityHelper;
    public TypingAccessibilityDelegate accessibilityDelegate;
    public final SuggestionHoverListener hoverListener = new SuggestionHoverListener(this);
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
        // The GIF button commits the highlighted word and opens the GIF search, as the scrolling strip's does.
        findViewById(R.id.candidate_gif_button).setOnClickListener(v -> MainSuggestionScrollView.onGifClick(
                () -> MainSuggestionScrollView.openSearch(null, inputLogic, getHighlightWord() == null ? null : getHighlightWord().word)));
        for (int i = 0; i < MAX_WORDS; i++) {
            if (i > 0) {
                CandidateDividerView divider = new CandidateDividerView(getContext(), null);
                dividerViews[i - 1] = divider;
                addView(divider, new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            SuggestedWordView wordView = new SuggestedWordView(getContext(), null);
            wordView.setOnClickListener(this);
            suggestedWordViews[i] = wordView;
            if (i > 0) {
                addView(wordView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                continue;
            }
            // The first slot holds the word view and, over it, the view of a cloud-input word.
            wordZeroOneParent = new FrameLayout(getContext());
            wordZeroOneParent.addView(wordView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wordCloudView = new SuggestedWordCloudView(getContext(), null);
            wordCloudView.setGravity(Gravity.CENTER);
            wordCloudView.setVisibility(GONE);
            wordCloudView.setOnClickListener(this);
            wordZeroOneParent.addView(wordCloudView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A click on the slot itself (a hover that leaves it) picks the word shown there.
            wordZeroOneParent.setOnClickListener(v -> (wordCloudView.getVisibility() == VISIBLE ? wordCloudView : wordView).performClick());
            addView(wordZeroOneParent, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        moreButton = new ImageView(getContext());
        moreButton.setImageResource(R.drawable.icon_arrow_down);
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(v -> showSuggestionList());
        addView(moreButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emojiButton = new ImageView(getContext());
        emojiButton.setImageResource(R.drawable.preff_miui_keyboard_icon_emoji);
        emojiButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emojiButton.setOnClickListener(v -> {
            InputViewSwitcher.instance.switchMode(1);
            EmojiUsage.getInstance().recordOpen();
        });
        addView(emojiButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hovering (touch exploration) highlights and speaks the words; leaving one picks it.
        setOnHoverListener(hoverListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addThemeListener(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener(this);
    }

    /** The words take the theme's suggestion colour; a null config leaves them as they are. */
    @Override
    public void onThemeChanged(ThemeConfig config) {
        if (config == null) {
            return;
        }
        ColorStateList color = config.getColorStateList("candidate", "suggestion_text_color");
        for (SuggestedWordView wordView : suggestedWordViews) {
            wordView.setTextColor(color);
        }
    }

    /** The strip takes every hover itself (its listener finds the word under the pointer), as the CN strip does. */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }

    /** Attaches the typing accessibility delegate to this strip (installed while talkback is on). */
    public void initHover() {
        accessibilityHelper = new AccessibilityBinder(this);
        AccessibilityHelperManager.getInstance().attachHelper(AccessibilityHelperManager.TYPING_DELEGATE, accessibilityHelper);
        accessibilityDelegate = (TypingAccessibilityDelegate) accessibilityHelper.windowDelegate;
        setOnHoverListener(hoverListener);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setInputLogic(InputLogic inputLogic) {
        this.inputLogic = inputLogic;
    }

    /** List mode: a row of the suggestion list, which holds words alone (no search back, GIF or emoji button). */
    public void setViewTypeList(boolean list) {
        viewTypeList = list;
        if (emojiButton != null) {
            emojiButton.setVisibility(list ? GONE : VISIBLE);
        }
        findViewById(R.id.emoji_search_candidate_back).setVisibility(list ? GONE : VISIBLE);
        findViewById(R.id.candidate_gif_button).setVisibility(list ? GONE : VISIBLE);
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
            if (shown) {
                // The slot position, as MainSuggestionViewCN keeps it: only the first slot's word (the typed word) is quoted;
                // a list row's first slot is not the typed word past the list's first row.
                info.weight = viewTypeList && !info.word.equals(suggestedWords.typedWord) ? i + 1 : i;
            }
            wordView.setTag(shown ? i : null);
            wordView.updateWord(info, shown && suggestedWords.willAutoCorrect && i == suggestedWords.willAutoCorrectIndex, SuggestedWords.isPredictionStyle(suggestedWords.inputStyle));
            boolean cloud = i == 0 && shown && info.rank == CLOUD_RANK && wordCloudView != null;
            wordView.setVisibility(shown && !cloud ? VISIBLE : INVISIBLE);
            if (i == 0 && wordCloudView != null) {
                wordCloudView.setTag(cloud ? 0 : null);
                wordCloudView.setVisibility(cloud ? VISIBLE : GONE);
                if (cloud) {
                    wordCloudView.setSuggestedWord(info, suggestedWords.willAutoCorrect && suggestedWords.willAutoCorrectIndex == 0);
                }
            }
            if (i > 0 && dividerViews[i - 1] != null) {
                dividerViews[i - 1].setVisibility(shown ? VISIBLE : INVISIBLE);
            }
        }
        if (moreButton != null) {
            moreButton.setVisibility(!viewTypeList && count == MAX_WORDS ? VISIBLE : GONE);
        }
    }

    /**
     * Opens the suggestion list over the keyboard with up to LIST_WORDS words of the dictionary for
     * the composing text; a word picked there is committed like one of the strip's, and the list closes.
     */
    public void showSuggestionList() {
        if (inputLogic == null || listener == null) {
            return;
        }
        listDialog = new SuggestionListDialog(getContext(), this);
        listDialog.adapter.suggestions = inputLogic.getSuggestedWords(LIST_WORDS);
        listDialog.adapter.listener = new KeyboardListener.EmptyKeyboardListener() {
            @Override
            public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo wordInfo) {
                listDialog.dismiss();
                listener.pickSuggestionManually(wordInfo);
            }
        };
        listDialog.show();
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
