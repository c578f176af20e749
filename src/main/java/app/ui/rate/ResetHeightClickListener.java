/*
 * Resets the keyboard to its default heights when the reset button is clicked, closes the resize
 * editor and rebuilds the keyboard. It recomputes sizes, makes each orientation's input height
 * equal to its total height, and saves both ratios and heights before the reload.
 */
package app.ui.rate;

import android.view.View;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.input.GlobalState;
import app.valtatra.FullScreenRecommendManager;
import com.brirevel.kb.common.statistic.StatisticHelper;
import monitor.ClickTracker;

public final class ResetHeightClickListener implements View.OnClickListener {
    public final HeightResizer owner;

    public ResetHeightClickListener(HeightResizer owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ClickTracker.track(v);
        StatisticHelper.report(100288, null);
        InputViewSwitcher inputViewSwitcher = InputViewSwitcher.instance;
        // The size change is reported before the heights are reset.
        inputViewSwitcher.onKeyboardSizeChanged(true);

        owner.removeResizeView();
        // Sizes are recomputed first, so the totals copied below come from the current device
        // values.
        KeyboardHeightManager.computeSizes(GlobalState.appContext);
        KeyboardHeightManager.setPortraitInputHeight(KeyboardHeightManager.portraitInputHeight);
        // Setting input height equal to total height gives a ratio of 1, which
        // saveInputHeightRatios then stores.
        KeyboardHeightManager.portraitInputHeight = KeyboardHeightManager.portraitTotalHeight;
        KeyboardHeightManager.landscapeInputHeight = KeyboardHeightManager.landscapeTotalHeight;
        KeyboardHeightManager.saveInputHeightRatios();
        KeyboardHeightManager.saveInputHeights();
        // Set before reloadKeyboard() is requested.
        KeyboardHeightManager.layoutDirty = true;
        inputViewSwitcher.ime.reloadKeyboard();
        // Hides the full-screen suggestion and shows the candidate prompt again, if a candidate
        // view exists.
        FullScreenRecommendManager.getInstance().hideSug();
        CandidateViewController mCandidateViewController = inputViewSwitcher.candidateView;
        if (mCandidateViewController != null) {
            mCandidateViewController.setPromptVisible(true);
        }
    }
}
