/*
 * Static accessors that reach the running keyboard through InputViewSwitcher.instance and its ime
 * field, returning null or doing nothing when no IME is attached. updateKeyboardScale reapplies
 * the keyboard layout, refreshes or rescales whichever view is active, tears down the toolbar
 * panel and then triggers the mediator's handler message. An instance only wraps an
 * InputMethodService and one ValueAnimator.
 */
package app.input;

import android.animation.ValueAnimator;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import app.ConfigManager;
import app.inputlogic.InputLogic;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;
import app.feedback.SuggestedWords;
import app.dorritec.InputMediator;

import candidate.toolbar.InputPanel;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.util.LayoutUtils;

import javax.annotation.Nullable;

import helper.ImeInputHelper;

public final class ImeViewController {

    public static boolean spacebarLabelShown = true;

    public final ValueAnimator animator;
    public final InputMethodService service;

    public ImeViewController(InputMethodService service) {
        this.service = service;
        this.animator = new ValueAnimator();
    }

    /**
     * Walks the switcher, IME and its input logic in turn (the current suggestions), and returns null as soon as
     * any of them is missing.
     */
    @Nullable
    public static SuggestedWords getSuggestedWords() {
        ImeInputHelper controller =
                (ImeInputHelper) ConfigManager.INSTANCE.config;

        // InputViewSwitcher.instance is dereferenced without a check, so it must be set before any
        // of these static helpers run.
        InputViewSwitcher switcher = InputViewSwitcher.instance;

        LatinIME ime = switcher.ime;
        if (ime == null) return null;

        InputLogic inputLogic = ime.inputLogic;
        if (inputLogic == null) return null;

        return inputLogic.suggestedWords;
    }

    /** The editor the keyboard service types into; null without a running service. */
    public static EditorInfo getCurrentEditorInfo() {
        LatinIME ime = InputViewSwitcher.instance.ime;
        return ime == null ? null : ime.getCurrentInputEditorInfo();
    }

    /**
     * Unlike the other helpers, this one does not check for a running IME; the answer comes
     * entirely from the switcher.
     */
    public static String getCurrentPackageName() {
        ImeInputHelper helper =
                (ImeInputHelper) ConfigManager.INSTANCE.config;

        InputViewSwitcher switcher = InputViewSwitcher.instance;

        return switcher.getCurrentPackageName();
    }

    public static void updateKeyboardScale() {
        ImeInputHelper helper =
                (ImeInputHelper) ConfigManager.INSTANCE.config;

        InputViewSwitcher switcher = InputViewSwitcher.instance;

        LatinIME ime = switcher.ime;
        if (ime == null) return;

        InputMediator mediator = ime.controller;

        mediator.updateKeyboardLayout();

        InputViewSwitcher viewSwitcher = mediator.viewSwitcher;
        View activeView = viewSwitcher.activeView;
        if (activeView != null) {
            // The main input view is refreshed instead of scaled; any other active view is scaled
            // uniformly by the keyboard ratio.
            if (activeView == viewSwitcher.mainInputView) {
                viewSwitcher.refreshMainInputView();
            } else {
                float scale = KeyboardModeState.getKeyboardRatio();
                // Pivot on the right edge in RTL layouts, on the left edge otherwise
                if (LayoutUtils.isRtlLayout()) {
                    ViewGroup.LayoutParams layoutParams = viewSwitcher.activeView.getLayoutParams();
                    int width;
                    // Only a positive explicit width is used; MATCH_PARENT (-1), WRAP_CONTENT (-2)
                    // and zero all fall back to the computed keyboard width.
                    if (layoutParams != null && (width = layoutParams.width) > 0) {
                        viewSwitcher.activeView.setPivotX(width);
                    } else {
                        View view = viewSwitcher.activeView;
                        // updateLayout must run before keyboardWidth is read.
                        KeyboardHeightManager.updateLayout(viewSwitcher.ime);
                        view.setPivotX(KeyboardHeightManager.keyboardWidth);
                    }
                } else {
                    viewSwitcher.activeView.setPivotX(0.0F);
                }
                // With the pivot on the top edge, a ratio of 0.8 shrinks the view to 80% toward
                // its top-left corner, or its top-right corner in RTL, and that corner stays in
                // place.
                viewSwitcher.activeView.setPivotY(0.0F);
                viewSwitcher.activeView.setScaleX(scale);
                viewSwitcher.activeView.setScaleY(scale);
            }
        }

        // Runs whether or not a view was active; candidateView is dereferenced without a check,
        // and onDestroy is called only when a panel exists.
        InputPanel panel = viewSwitcher.candidateView.candidateControlView;
        if (panel != null) {
            panel.onDestroy();
        }

        mediator.triggerHandlerMessage();
    }

    /**
     * False both when no service was given and when the service reports its input view as hidden.
     */
    public final boolean isInputViewShown() {
        return service != null && service.isInputViewShown();
    }
}
