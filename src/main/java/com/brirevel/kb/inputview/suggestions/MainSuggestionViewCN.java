/*
 * Shows up to four Chinese-mode suggestion candidates in fixed child slots and turns touch and
 * hover on the row into word picks. The container intercepts every touch and hover event.
 * findTouchedView locates the visible child under the pointer and drives its pressed and selected
 * state. On release the row fires that child's click, which lands in onClick. updateSuggestions
 * fills the slots, tags each with its list index and a position code, and marks highlighted words;
 * onThemeChanged builds the per-slot backgrounds that updateSuggestions reuses for plain slots.
 */
package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.accessibility.AccessibilityHelperManager;
import app.accessibility.AccessibilityUtils;
import app.accessibility.SelectionAccessibilityDelegate;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.keyboard.R;
import com.brirevel.kb.latin.CNMgr;
import com.brirevel.kb.util.AreaHelper;

import hover.AccessibilityBinder;

import app.cache.ByteUtils;

import app.imagepipeline.executor.ShareUtils;

import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import app.feedback.SuggestedWords;
import app.feedback.WordComposer;

import app.util.ColorStateUtil;
import app.util.DensityUtil;

import keyboard.KeyboardParams;

import app.input.GlobalState;
import app.input.ImeViewController;

import app.prefs.process.PrefUtils;

import helper.ImeInputHelper;

import app.ConfigManager;

import ime.ImeHolder;

import app.inputlogic.InputLogic;

import app.keyboard.KeyboardListener;

import app.suggestion.ui.CandidateTextUtils;
import app.suggestion.ui.MainScrollListener;


import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;

public class MainSuggestionViewCN extends LinearLayout implements ThemeListener, View.OnClickListener {
    public SuggestedWordViewCN[] wordViews;
    public SuggestedWords suggestionList;
    public MainScrollListener mainSuggestionScrollView;
    public KeyboardListener listener;
    public View.OnHoverListener hoverListener;
    public String highlightText;
    public SuggestedWords.SuggestedWordInfo selectedWord;
    public AccessibilityBinder accessibilityHelper;
    public SelectionAccessibilityDelegate accessibilityDelegate;
    /**
     * One pressed/normal background per slot, built by onThemeChanged and put back by
     * updateSuggestions on slots that are not highlighted; an entry stays null until the first
     * theme callback.
     */
    private final StateListDrawable[] themeBackgrounds = new StateListDrawable[4];

    public MainSuggestionViewCN(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        getContext().getResources().getFraction(R.fraction.config_preff_keyboard_padding_left, KeyboardHeightManager.getKeyboardWidth(getContext()), KeyboardHeightManager.getKeyboardWidth(getContext()));
        if (AccessibilityUtils.isAccessibilityEnabled(GlobalState.appContext)) {
            // onFinishInflate has not run yet at this point, so hoverListener is still null when
            // initHelper installs it; onFinishInflate sets the real listener afterwards.
            initHelper();
        }
    }

    /**
     * Gives a highlighted slot 4.5 dp top and bottom margins; called only from the new-style
     * highlight branch of updateSuggestions.
     */
    private void setHighLightMargin(SuggestedWordView wordView) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) wordView.getLayoutParams();
        lp.topMargin = DensityUtil.dpToPx(getContext(), 4.5f);
        lp.bottomMargin = DensityUtil.dpToPx(getContext(), 4.5f);
        wordView.setLayoutParams(lp);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addThemeListener(this, true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener(this);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all four candidate ids, or setOnClickListener fails on a null
        // view. updateSuggestions and onThemeChanged both assume exactly four slots.
        wordViews = new SuggestedWordViewCN[4];
        wordViews[0] = findViewById(R.id.candidate_word_1);
        wordViews[0].setOnClickListener(this);
        wordViews[1] = findViewById(R.id.candidate_word_2);
        wordViews[1].setOnClickListener(this);
        wordViews[2] = findViewById(R.id.candidate_word_3);
        wordViews[2].setOnClickListener(this);
        wordViews[3] = findViewById(R.id.candidate_word_4);
        wordViews[3].setOnClickListener(this);
        // Because onInterceptTouchEvent always returns true, this listener sees every gesture on
        // the row; findTouchedView re-marks the slot under the finger on each event, so the press
        // follows the finger across slots.
        OnTouchListener touchListener = (v, event) -> {
            final int childCount = getChildCount();
            final View foundView = MainSuggestionViewCN.findTouchedView(MainSuggestionViewCN.this, MainSuggestionViewCN.this, childCount, event);

            int action = event.getActionMasked();
            // click selected word and reset status
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The release clears every visible slot before the click runs, so the picked view
                // is no longer pressed; a cancel clears state without clicking.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == VISIBLE) {
                        child.setPressed(false);
                        child.setSelected(false);
                    }
                }
                if (null != foundView && action == MotionEvent.ACTION_UP) {
                    foundView.callOnClick();
                }
            }
            // Runs for every action; when the pointer is over no word slot, the default highlight
            // is restored by setHightlightWord.
            MainSuggestionViewCN.highlightView(MainSuggestionViewCN.this, foundView);
            return true;
        };
        // Returning false when hover is disabled lets the event fall through to onHoverEvent; this
        // check applies only while an ImeViewController exists.
        hoverListener = (v, event) -> {
            ImeViewController controller = ImeHolder.instance.viewController;
            if (controller != null) {
                KeyboardParams params = ImeHolder.getKeyboardParams();
                if (params != null && params.hoverDisabled) {
                    return false;
                }
            }

            // on hover
            final int childCount = getChildCount();
            final int action = event.getActionMasked();
            final View foundView = MainSuggestionViewCN.findTouchedView(MainSuggestionViewCN.this, MainSuggestionViewCN.this, childCount,
                    event);

            // On hover on suggestion
            if (action == MotionEvent.ACTION_HOVER_ENTER) {
                SuggestedWords.SuggestedWordInfo words = null;
                Object tag = foundView == null ? null : foundView.getTag();
                // A word is resolved only from an Integer tag on the hovered word view. Otherwise a
                // null word is passed to the announcer.
                if (tag instanceof Integer) {
                    words = suggestionList.suggestedWordInfoList.get((Integer) tag);
                }

                // The helper is built lazily so that accessibilityDelegate is set before it is
                // dereferenced below.
                if (accessibilityHelper == null || accessibilityHelper.windowDelegate == null) {
                    initHelper();
                }
                if (accessibilityDelegate.helperManager != null && accessibilityDelegate.helperManager.isAccessibilityActive()) {
                    accessibilityDelegate.announcer.announceItemEvent(words, action);
                }
            }
            // Leaving the row by hover commits the word like a touch release: visible slots are
            // cleared and the child under the exit point is clicked.
            if (action == MotionEvent.ACTION_HOVER_EXIT) {
                for (int j = 0; j < childCount; j++) {
                    View child = getChildAt(j);
                    if (child.getVisibility() == VISIBLE) {
                        child.setPressed(false);
                        child.setSelected(false);
                    }
                }
                if (null != foundView) {
                    foundView.callOnClick();
                }
            }
            MainSuggestionViewCN.highlightView(MainSuggestionViewCN.this, foundView);
            return true;
        };

        setOnHoverListener(hoverListener);

        setOnTouchListener(touchListener);
    }

    /**
     * Builds a new AccessibilityBinder on every call and registers it under SELECTION_DELEGATE;
     * the delegate is cast from the binder's windowDelegate, so that field must hold a
     * SelectionAccessibilityDelegate.
     */
    public final void initHelper() {
        accessibilityHelper = new AccessibilityBinder(this);
        AccessibilityHelperManager.getInstance().attachHelper(AccessibilityHelperManager.SELECTION_DELEGATE, accessibilityHelper);
        accessibilityDelegate = (SelectionAccessibilityDelegate) accessibilityHelper.windowDelegate;
        setOnHoverListener(hoverListener);
    }

    /**
     * Claiming every gesture means child word views never get touches directly; their clicks come
     * only through callOnClick from the touch listener.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Same as for touch: hover events go to this row's hover listener, never to the children.
     */
    @Override
    public final boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }

    /**
     * Restores the default highlight when the pointer is off every word slot. It does nothing if
     * updateSuggestions highlighted no word or if v is a word view. Otherwise it re-selects slot 0
     * when isSugNeedHighLight is set and slot 1 when it is not. Dragging from a slot onto empty
     * row space leaves v null, so slot 1 (or 0) is selected again.
     */
    private void setHightlightWord(View v) {
        if (selectedWord == null || v instanceof SuggestedWordView) {
            return;
        }
        if (suggestionList.isSugNeedHighLight) {
            wordViews[0].setSelected(true);
        } else {
            wordViews[1].setSelected(true);
        }
    }

    public static void highlightView(MainSuggestionViewCN wordSuggestionViewCN, View v) {
        wordSuggestionViewCN.setHightlightWord(v);
    }

    /**
     * The first argument is used only for its getClass null check; the second is the view whose
     * first childCount children are scanned. As a side effect, each visible hit child is set
     * pressed and selected, and every visible miss is cleared. Invisible children keep their
     * state.
     * Coordinates are truncated to int.
     */
    public static View findTouchedView(MainSuggestionViewCN owner, MainSuggestionViewCN parent, int childCount, MotionEvent motionEvent) {
        owner.getClass();
        View view = null;
        Rect rect = new Rect();
        // Later hits overwrite earlier ones, so with overlapping hit rects the last visible child
        // in index order is returned.
        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(rect);
                if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    view = child;
                    view.setSelected(true);
                    view.setPressed(true);
                } else {
                    child.setSelected(false);
                    child.setPressed(false);
                }
            }
        }
        return view;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * index goes into each slot's position tag as index * 4 + slot, the value onClick passes to
     * CNMgr.getCandidateText. Every child is cleared and selectedWord reset first, so no press or
     * highlight carries over from the previous list.
     */
    public final void updateSuggestions(SuggestedWords suggestions, int index) {
        for (int j = 0; j < getChildCount(); j++) {
            View childAt = getChildAt(j);
            childAt.setPressed(false);
            childAt.setSelected(false);
        }
        selectedWord = null;
        suggestionList = suggestions;

        // An empty list hides and disables all four slots and returns before highlightText is
        // recomputed, so the previous highlightText is kept.
        if (suggestionList.suggestedWordInfoList.size() == 0) {
            for (int i = 0; i < wordViews.length; i++) {
                wordViews[i].setClickable(false);
                wordViews[i].setVisibility(View.GONE);
            }
            return;
        }

        // composing ignore suggestions
        ImeHolder.instance.viewController.getClass();
        InputLogic runningLogic = ImeInputHelper.getInstance() == null ? null : ImeInputHelper.getInstance().inputLogic();
        WordComposer wordComposer = runningLogic == null ? null : runningLogic.getComposingState();
        // isComposing follows the composer's dirty flag; with no InputLogic or no composer it
        // stays false.
        boolean isComposing = false;
        if (wordComposer != null) {
            wordComposer.composedText.toString();
            isComposing = wordComposer.isDirty;
        }

        // highlight word candidate exist and highlight candidate index
        if (SuggestedWords.EMPTY != suggestions) {
            highlightText = CandidateTextUtils.getCandidateText(suggestions, isComposing);
        }

        boolean newSuggestedViewStyle = PrefUtils.getBoolean(GlobalState.appContext, "key_new_suggested_view_style", false);
        int card = newSuggestedViewStyle ? 1 : 0;

        int suggestionCount = suggestionList.suggestedWordInfoList.size();
        boolean composingNoRealText = false;
        int clickIndex = 0;
        for (int i = 0; i < wordViews.length; i++) {
            SuggestedWordViewCN wordView = wordViews[i];
            // True while a dirty composition is in progress and the batch has not ended; it does
            // not depend on i, so it is the same for every slot.
            composingNoRealText = isComposing && (null != wordComposer) && wordComposer.isDirty && !suggestionList.isBatchModeEnd;

            if (suggestionCount > i) {
                SuggestedWords.SuggestedWordInfo wordInfo = suggestionList.getSuggestedWordInfo(i);
                // weight gets the slot index and rank the list's input style;
                // SuggestedWordCloudView reads these two fields to decide whether to quote the
                // first word.
                wordInfo.weight = i;
                wordInfo.rank = suggestions.inputStyle;

                boolean equalHL = null != highlightText
                        && highlightText.equals(wordInfo.word);

                // While composing without a finished batch, only a slot whose word equals
                // highlightText stays visible; the rest collapse.
                wordView.setVisibility(composingNoRealText && !equalHL ? GONE : VISIBLE);

                wordView.updateWord(wordInfo, equalHL ||
                        suggestions.isSugNeedHighLight, true);
                wordView.setClickable(true);
                wordView.setTag(i);
                // Filled slots run contiguously from 0 and each one increments clickIndex, so
                // clickIndex equals i here; for index 2 and slot 1 the tag is 2 * 4 + 1 = 9.
                wordView.setTag(R.id.pos, index * 4 + clickIndex);
                if (equalHL || suggestions.isSugNeedHighLight) {
                    if (newSuggestedViewStyle) {
                        // The highlight color falls back in three steps: the theme's own highlight
                        // color, then the theme's suggestion text color at alpha 76, then the
                        // app's default color at alpha 76. A zero color counts as unset at each
                        // step.
                        GradientDrawable report = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.kb_high_light_suggested_view_bg);
                        ThemeManager themeManager = ThemeManager.getInstance();
                        ThemeConfig theme;
                        int tagColor;
                        boolean selectHighlight;
                        if (themeManager != null && (theme = themeManager.currentTheme) != null) {
                            tagColor = theme.getColor("convenient", "suggested_view_high_light_bg_color");
                            if (tagColor == 0) {
                                tagColor = ColorStateUtil.withAlpha(theme.getColor("candidate", "suggestion_text_color"), 76);
                            }
                            selectHighlight = theme.isSelectionHighlighted();
                        } else {
                            tagColor = 0;
                            selectHighlight = false;
                        }
                        if (tagColor == 0) {
                            tagColor = ColorStateUtil.withAlpha(getContext().getResources().getColor(R.color.kb_high_light_suggested_view_bg_default_color), 76);
                        }
                        report.setColor(tagColor);
                        wordView.setBackground(report);
                        // The selected state is added on top of the highlight background only when
                        // the theme asks for selection highlighting.
                        if (selectHighlight) {
                            wordView.setSelected(true);
                        }
                        setHighLightMargin(wordView);
                    } else {
                        wordView.setSelected(true);
                    }
                    // When several slots qualify, for example when isSugNeedHighLight marks them
                    // all, selectedWord ends as the last one and the event is logged once per
                    // highlighted slot.
                    selectedWord = wordInfo;
                    EventLogger.logIntEvent(201172, card);
                } else {
                    // Replaces any highlight drawable a previous update left on this slot.
                    wordView.setBackground(themeBackgrounds[i]);
                }
                clickIndex++;
            } else {
                // With exactly three words, the fourth slot stays INVISIBLE so it keeps its layout
                // space, unless composing collapses it; clickIndex still advances.
                if (suggestionCount == 3 && i == 3) {
                    wordView.setVisibility(composingNoRealText ? GONE : INVISIBLE);
                    clickIndex++;
                    continue;
                }
                wordView.setClickable(false);
                wordView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null config leaves the current backgrounds and text colors in place.
     */
    @Override
    public final void onThemeChanged(ThemeConfig config) {
        if (config == null) {
            return;
        }
        ColorStateList candidateColor = config.getColorStateList("candidate", "suggestion_text_color");
        int[] pressedState = {android.R.attr.state_pressed};
        int[] enableState = {android.R.attr.state_enabled};

        // word
        int btnBgNormalColor = config.getColor("convenient", "setting_icon_background_color");
        int btnBgPressedColor = ByteUtils.scaleColorAlpha(0.12f, btnBgNormalColor);
        int radius = DensityUtil.dpToPx(getContext(), 2.0f);
        // Each slot gets its own StateListDrawable instance, because one drawable set on several
        // views would share a single state and bounds.
        for (int i = 0; i < 4; i++) {
            StateListDrawable wordBg = new StateListDrawable();
            GradientDrawable normalBg = new GradientDrawable();
            normalBg.setColor(btnBgNormalColor);
            normalBg.setCornerRadius(radius);
            normalBg.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            GradientDrawable pressedBg = new GradientDrawable();
            pressedBg.setColor(btnBgPressedColor);
            pressedBg.setCornerRadius(radius);
            pressedBg.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            // The pressed entry goes first because StateListDrawable uses the first matching
            // entry; a pressed view is also enabled and would otherwise always show the normal
            // color.
            wordBg.addState(pressedState, pressedBg);
            wordBg.addState(enableState, normalBg);
            themeBackgrounds[i] = wordBg;
            wordViews[i].setBackgroundDrawable(wordBg);
            wordViews[i].setTextColor(candidateColor);
        }
    }

    /**
     * Reached from real clicks and from callOnClick in the touch and hover listeners. Only a view
     * tagged with an Integer list index commits a word, but the clearing after the labeled block
     * runs for any view.
     */
    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        handleWord:
        if (tag instanceof Integer) {
            int index = (int) tag;
            int clickIndex = (int) v.getTag(R.id.pos);
            if (mainSuggestionScrollView != null) {
                mainSuggestionScrollView.dismissPopup();
            }

            SuggestedWords.SuggestedWordInfo wordInfo = suggestionList.suggestedWordInfoList.get(index);

            // When CNMgr is active, the word's text is replaced by the candidate for the position
            // tag. An empty candidate or a missing listener leaves the block, which skips the
            // listener call and the logging.
            if (CNMgr.isActive()) {
                String cnWord = CNMgr.getCandidateText(clickIndex);
                if (!TextUtils.isEmpty(cnWord) && listener != null) {
                    wordInfo.word = cnWord;
                    if (CNMgr.statEnabled) {
                        StatisticEvent event = new StatisticEvent(201425);
                        event.put(clickIndex, "index");
                        event.send();
                    }
                } else {
                    break handleWord;
                }
            }

            if (listener != null) {
                // Hands the picked word, including any replaced text, to the keyboard listener.
                listener.onSkinChanged(wordInfo);
            }

            boolean newSuggestedViewStyle = PrefUtils.getBoolean(GlobalState.appContext, "key_new_suggested_view_style", false);
            int newSuggestedViewStyleInt = newSuggestedViewStyle ? 1 : 0;

            // The comparison uses wordInfo.word after any CNMgr replacement, so a replaced word
            // counts as highlighted only if it still matches highlightText or isSugNeedHighLight
            // is set.
            if ((null != highlightText && highlightText.equals(wordInfo.word)) ||
                    suggestionList.isSugNeedHighLight) {
                EventLogger.logIntEvent(201173, newSuggestedViewStyleInt);
            }

            EventLogger.logEvent(210047, AreaHelper.getLanguageCodes());
        }
        // A list laid over the keyboard, or expanded candidates, close once a word is picked.
        if (ImeHolder.instance.topView != null || ShareUtils.sEnabled) {
            ImeHolder.instance.clearSuggestions();
        }

        ((ImeInputHelper) ConfigManager.INSTANCE.config).getClass();
        InputViewSwitcher.instance.getClass();
    }

    @Override
    public final boolean onHoverEvent(final MotionEvent event) {
        // The hover listener returns true except when hover is disabled, so this mostly runs in
        // that case; each qualifying HOVER_ENTER builds a fresh accessibility helper.
        if (AccessibilityUtils.isAccessibilityEnabled(GlobalState.appContext) && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            initHelper();
        }
        return super.onHoverEvent(event);
    }

    public void setIMainSuggestionScrollView(MainScrollListener fScrollView) {
        mainSuggestionScrollView = fScrollView;
    }
}
