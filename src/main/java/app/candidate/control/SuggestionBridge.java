package app.candidate.control;

/**
 * The candidate bar as the suggestion plugin sees it: while the plugin's half-screen store
 * suggestion panel shows, the bar shows its control panel instead of word suggestions, and it
 * gets them back when the panel goes.
 */
public final class SuggestionBridge {
    private final InputViewSwitcher switcher;
    public boolean halfGpSugShown;

    SuggestionBridge(InputViewSwitcher switcher) {
        this.switcher = switcher;
    }

    public void setHalfGpSugShown(boolean shown) {
        halfGpSugShown = shown;
        CandidateViewController bar = switcher.candidateView;
        if (bar == null) return;
        if (shown) {
            bar.showDefaultView(false);
        } else {
            bar.showMainSuggestions(false, false);
        }
    }

    /** The bar's look changed (fonts, translation): it shows again what the plugin's panel state asks for. */
    public void onResume() {
        setHalfGpSugShown(halfGpSugShown);
    }
}
