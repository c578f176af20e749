/*
 * Reacts to layout callbacks by updating the theme colorizer's end margins from the panel's left
 * edge and its distance from the screen bottom, scheduling an emoji preview relayout, and
 * resetting a shown number keyboard. Position changes also resize the left or right layout when
 * the matching ShareUtils flag is set. Nothing happens while the owner has no input view.
 */
package app.candidate.control;

import app.KeyboardLayoutUtils;
import app.imagepipeline.executor.ShareUtils;
import app.keyboard.controls.OnLayoutChangeCallback;
import app.util.DensityUtil;
import ui.theme.ThemeColorizer;

import service.ServiceLocator;

public final class CandidateStateListener implements OnLayoutChangeCallback {
    public final InputViewSwitcher owner;

    public CandidateStateListener(InputViewSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onSizeChanged(int left, int top) {
        if (owner.inputView != null) {
            ThemeColorizer colorizer = owner.colorizer;
            if (colorizer != null) {
                // The second margin is the distance from top to the bottom of the real screen:
                // with a real height of 2400 and top 1600 it is 800. The relayout is scheduled
                // only when a colorizer exists.
                colorizer.setMarginsEnd(left, DensityUtil.getRealHeight() - top);
                owner.scheduleEmojiPreviewLayout();
            }

            if (owner.candidateView.isNumberKeyboardShown()) {
                owner.candidateView.resetNumberKeyboard();
            }

        }
    }

    @Override
    public final void onPositionChanged(int left, int top) {
        if (owner.inputView != null) {
            ThemeColorizer colorizer = owner.colorizer;
            if (colorizer != null) {
                colorizer.setMarginsEnd(left, DensityUtil.getRealHeight() - top);
                owner.scheduleEmojiPreviewLayout();
            }

            if (owner.candidateView.isNumberKeyboardShown()) {
                owner.candidateView.resetNumberKeyboard();
            }

            if (owner.candidateView.isNumberKeyboardShown()) {
                owner.candidateView.resetNumberKeyboard();
            }

            // Resizing needs prefs to be loaded, and both sides run when both flags are set.
            if (ServiceLocator.getInstance().prefs != null) {
                if (ShareUtils.leftResizeEnabled) {
                    KeyboardLayoutUtils.resizeLeftLayout();
                }

                if (ShareUtils.rightResizeEnabled) {
                    KeyboardLayoutUtils.resizeRightLayout();
                }
            }
        }
    }
}
