package core;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.feedback.SuggestedWords;

import com.brirevel.kb.LatinIME;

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
    }
}
