/*
 * Hover handler for the main suggestion strip. It returns false without handling the event when
 * keyboard params disable hover or a physical keyboard is present. Otherwise it finds the child
 * under the pointer. On hover enter it announces the hovered word, or a not-supported message for
 * the GIF and search buttons. On hover exit it clears pressed and selected states and clicks the
 * child under the pointer unless that child is the GIF button. Every handled event ends by
 * highlighting the touched view and returning true.
 */
package app.suggestion.ui;

import android.view.MotionEvent;
import android.view.View;

import app.accessibility.AccessibilityHelperManager;
import app.accessibility.TypingAccessibilityDelegate;
import app.feedback.SuggestedWords;
import app.input.GlobalState;
import app.input.ImeViewController;
import app.util.DeviceUtil;

import com.brirevel.kb.inputview.suggestions.MainSuggestionView;
import com.brirevel.kb.keyboard.R;

import hover.AccessibilityBinder;

import ime.ImeHolder;

import keyboard.KeyboardParams;

public final class SuggestionHoverListener implements View.OnHoverListener {

    public final MainSuggestionView suggestionView;

    public SuggestionHoverListener(MainSuggestionView suggestionView) {
        this.suggestionView = suggestionView;
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        ImeViewController ime = ImeHolder.instance.viewController;
        KeyboardParams keyboardParams;
        // The params are checked only while a view controller exists.
        if (ime != null) {
            keyboardParams = ImeHolder.getKeyboardParams();
            if (keyboardParams != null && keyboardParams.hoverDisabled) {
                return false;
            }
        }
        if (DeviceUtil.hasPhysicalKeyboard(GlobalState.appContext)) {
            return false;
        }
        MainSuggestionView mainSuggestionView = suggestionView;
        int i = 0;
        int childCount = mainSuggestionView.getChildCount();
        View findTouchedView = MainSuggestionView.findTouchedView(mainSuggestionView, mainSuggestionView, childCount, motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        // 9 and 10 are MotionEvent.ACTION_HOVER_ENTER and ACTION_HOVER_EXIT; any other action,
        // such as hover move, only updates the highlight below.
        if (actionMasked != 9) {
            if (actionMasked == 10) {
                // Only visible children are reset.
                while (i < childCount) {
                    View childAt = mainSuggestionView.getChildAt(i);
                    if (childAt.getVisibility() == View.VISIBLE) {
                        childAt.setPressed(false);
                        childAt.setSelected(false);
                    }
                    i++;
                }
                if (null != mainSuggestionView.wordZeroOneParent) {
                    mainSuggestionView.suggestedWordViews[0].setSelected(false);
                    mainSuggestionView.wordCloudView.setSelected(false);
                    mainSuggestionView.wordZeroOneParent.setPressed(false);
                }
                if (findTouchedView != null && findTouchedView.getId() != R.id.candidate_gif_button) {
                    // Exit over a child triggers its click, so lifting off a hovered word picks
                    // it; the GIF button is not clicked this way.
                    findTouchedView.callOnClick();
                }
            }
        } else {
            AccessibilityBinder hoverHelper = mainSuggestionView.accessibilityHelper;
            if (hoverHelper == null || hoverHelper.windowDelegate == null) {
                // Hover support is set up lazily on the first enter when the helper or its window
                // delegate is missing.
                mainSuggestionView.initHover();
            }
            if (!(mainSuggestionView.accessibilityDelegate == null || findTouchedView == null)) {
                int id2 = findTouchedView.getId();
                Object tag = findTouchedView.getTag();
                // An Integer tag is read as an index into suggestedWordInfoList; out-of-range
                // values announce nothing.
                if (tag instanceof Integer) {
                    int intValue = (Integer) tag;
                    if (intValue >= 0 && intValue < mainSuggestionView.suggestedWords.suggestedWordInfoList.size()) {
                        SuggestedWords.SuggestedWordInfo wordInfo = mainSuggestionView.suggestedWords.suggestedWordInfoList.get(intValue);
                        TypingAccessibilityDelegate typingAccessibilityDelegate = mainSuggestionView.accessibilityDelegate;
                        AccessibilityHelperManager accessibilityHelperManager = typingAccessibilityDelegate.helperManager;
                        // Announcements happen only while the helper manager reports accessibility
                        // as active.
                        if (accessibilityHelperManager != null && accessibilityHelperManager.isAccessibilityActive()) {
                            typingAccessibilityDelegate.announcer.announceItemEvent(wordInfo, actionMasked);
                        }
                    }
                } else if (id2 == R.id.candidate_gif_button || id2 == R.id.candidate_search_button) {
                    TypingAccessibilityDelegate typingAccessibilityDelegate2 = mainSuggestionView.accessibilityDelegate;
                    String string = mainSuggestionView.getResources().getString(R.string.accessibility_not_support);
                    int action = motionEvent.getAction();
                    AccessibilityHelperManager accessibilityHelperManager2 = typingAccessibilityDelegate2.helperManager;
                    if (accessibilityHelperManager2 != null && accessibilityHelperManager2.isAccessibilityActive()) {
                        typingAccessibilityDelegate2.announcer.announceTextEvent(action, string);
                    }
                }
            }
        }
        // Runs for enter, exit and every other action alike; findTouchedView may be null here.
        MainSuggestionView.setHighlightView(mainSuggestionView, findTouchedView);
        return true;
    }
}
