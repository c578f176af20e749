/*
 * Confirms the current keyboard height when the confirm button is clicked: it logs the portrait
 * height ratio, closes the resize editor and shows the candidate prompt again.
 */
package app.ui.rate;

import android.view.View;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticHelper;
import monitor.ClickTracker;

public final class ResizeConfirmClickListener implements View.OnClickListener {
    public final HeightResizer owner;

    public ResizeConfirmClickListener(HeightResizer owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ClickTracker.track(v);
        StatisticHelper.report(100287, null);
        // The float cast avoids integer division, so 540 over 600 logs "0.9" instead of 0; a total
        // of 0 would give "Infinity" or "NaN".
        String rate = "" + (float) KeyboardHeightManager.portraitInputHeight / KeyboardHeightManager.portraitTotalHeight;
        EventLogger.logEvent(201014, rate);

        // The editor is removed after the ratio is read, and the prompt is shown only when a
        // candidate view exists.
        owner.removeResizeView();
        InputViewSwitcher mInputViewSwitcher = InputViewSwitcher.instance;
        CandidateViewController mCandidateViewController = mInputViewSwitcher.candidateView;
        if (mCandidateViewController != null) {
            mCandidateViewController.setPromptVisible(true);
        }
    }
}
