/*
 * Reports, as a boxed Boolean, whether the candidate area shows content. It checks the input panel
 * first, then the scroll suggestion view, then the secondary suggestion view, and gives false when
 * there is no candidate view.
 */
package app.candidate.control;

import android.view.View;

import app.feedback.SuggestedWords;

import candidate.toolbar.InputPanel;

import kotlin.jvm.functions.Function0;

public final class KeyboardShownCheck implements Function0 {

    public final InputViewSwitcher owner;

    public KeyboardShownCheck(InputViewSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        boolean isVisible;

        CandidateViewController candidateViewController = owner.candidateView;

        if (candidateViewController != null) {
            InputPanel inputPanel = candidateViewController.candidateControlView;
            View secondarySuggestion;

            if ((inputPanel != null && inputPanel.isShown())) {
                isVisible = true;
            } else if (candidateViewController.scrollSuggestionView == null || !candidateViewController.scrollSuggestionView.isShown()) {
                secondarySuggestion = candidateViewController.secondarySuggestionView;
                isVisible = secondarySuggestion != null && secondarySuggestion.isShown();
            } else {
                SuggestedWords suggestedWord = candidateViewController.scrollSuggestionView.suggestedWords;
                // A shown scroll view counts as true only when its word list is null or empty.
                // With any words, the result is false.
                isVisible = !(suggestedWord != null && !suggestedWord.hasNoWords());
            }
        } else {
            isVisible = false;
        }
        return isVisible;
    }
}
