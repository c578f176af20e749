/*
 * Handles a tap on a candidate-bar item. It clears the switcher's remembered view type and
 * selection, then logs a statistic chosen by whether the item's label matches the clipboard or
 * ending string. Finally it sends code -16 as a key input followed by its release.
 */
package app.candidate.control;

import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;

public final class ClipboardItemClickListener implements View.OnClickListener {
    public final CandidateViewController owner;

    public final String text;

    @Override
    public final void onClick(View v) {
        InputViewSwitcher inputViewController = InputViewSwitcher.instance;
        if (inputViewController.candidateView != null) {
            inputViewController.candidateView.lastViewType=-1;
        }
        inputViewController.selectedPosition = -1;
        // Labels are compared with localized strings at click time, so any other label logs
        // nothing but still sends the key.
        if (text.equals(this.owner.getContext().getString(R.string.item_text_clipboard))) {
            EventLogger.logEvent(101394, null);
        } else if (text.equals(this.owner.getContext().getString(R.string.item_text_ending))) {
            EventLogger.logEvent(101399, null);
        }
        this.owner.getImeService().controller.actionListener.onCodeInput(-16, 0, 0, false);
        this.owner.getImeService().controller.actionListener.onReleaseKey(-16, false);
    }

    public ClipboardItemClickListener(CandidateViewController owner, String text) {
        this.owner = owner;
        this.text = text;
    }
}
