package core;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.dictionary.Sentinels;
import app.feedback.SuggestedWords;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.dictionary.engine.Candidate;

import java.util.ArrayList;

/**
 * The keyboard's process-wide handle on its suggestion pipeline: the dictionary callbacks hand
 * their finished requests' words to its suggestion controller, which puts the words on the candidate strip.
 */
public final class ImeSettings {
    public static final ImeSettings INSTANCE = new ImeSettings();

    public final SuggestionController suggestionController = new SuggestionController();

    public SuggestionController getSuggestionController() {
        return suggestionController;
    }

    /** Shows a request's finished words in the running keyboard. */
    public static final class SuggestionController {
        /**
         * A request's finished words become the typing logic's current suggestions and go to the
         * candidate strip (null clears them). Nothing happens while no keyboard is running.
         */
        public void deliver(SuggestedWords response) {
            SuggestedWords words = response == null ? SuggestedWords.EMPTY : response;
            InputViewSwitcher switcher = InputViewSwitcher.instance;
            LatinIME ime = switcher.latinIme;
            if (ime == null || ime.getInputController() == null) {
                return;
            }
            ime.getInputController().setSuggestedWords(words);
            CandidateViewController candidateView = switcher.candidateView;
            if (candidateView != null) {
                candidateView.updateSuggestions(words, false);
            }
        }

        /**
         * Shows the engine's conversion candidates as the strip's words, in the engine's order (the
         * first ranks highest).
         */
        public void showCandidates(Candidate[] candidates) {
            ArrayList<SuggestedWords.SuggestedWordInfo> list = new ArrayList<>(candidates.length);
            for (int i = 0; i < candidates.length; i++) {
                Candidate candidate = candidates[i];
                list.add(new SuggestedWords.SuggestedWordInfo(candidate.text, candidates.length - i, 0,
                        Sentinels.first, -1, -1, false, 0, candidate.reading));
            }
            deliver(new SuggestedWords(list, null, false, false, false, 0, -1));
        }
    }
}
