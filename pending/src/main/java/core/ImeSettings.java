package core;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.dictionary.RequestOptions;
import app.feedback.SuggestedWords;

import com.brirevel.kb.LatinIME;

/**
 * The keyboard's process-wide handle on its suggestion pipeline: the dictionary callbacks hand
 * their finished requests to its suggestion controller, which puts the words on the candidate strip.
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
         * The words in request.response become the typing logic's current suggestions and go to the
         * candidate strip. Nothing happens while no keyboard is running.
         */
        public void deliver(RequestOptions request) {
            SuggestedWords words = request.response == null ? SuggestedWords.EMPTY : request.response;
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
