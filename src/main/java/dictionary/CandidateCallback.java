/*
 * Receives candidate arrays from the dictionary handler thread and either forwards them to the
 * next marker or shows them through the suggestion controller.
 */
package dictionary;

import com.brirevel.kb.dictionary.engine.Candidate;

import core.ImeSettings;
import app.feedback.SuggestionCaser;

public final class CandidateCallback implements SuggestionCaser.Marker {
    public final SuggestionCaser.Marker next = null;

    public final void onCandidates(Candidate[] candidates) {
        SuggestionCaser.Marker next = this.next;
        // Forwarding takes priority, and only when there is no next marker is the array shown, so
        // null or empty results are dropped.
        if (next != null) {
            ((CandidateCallback) next).onCandidates(candidates);
        } else if (candidates != null && candidates.length > 0) {
            ImeSettings.INSTANCE.getSuggestionController().showCandidates(candidates);
        }
    }
}
