package pages;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.suggestions.HashTagSuggestionBarView;
import com.brirevel.kb.inputview.suggestions.HashTagSuggestionPageView;
import hashtag.HashtagSuggestionManager;

/** Opens the hashtag suggestion page in the keys' place for the keyboard's hashtag bar. */
public final class HashtagPageOpener {
    /** The input view mode of the hashtag page (a mode no other panel takes). */
    public static final int MODE_HASHTAG_PAGE = 16;

    private HashtagPageOpener() {
    }

    /** The page becomes the bar manager's suggestionPageView; hidePage returns to the keys. */
    public static void showSuggestionPage() {
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        if (!(switcher.hashTagView instanceof HashTagSuggestionBarView)) {
            return;
        }
        HashtagSuggestionManager manager = (HashtagSuggestionManager) ((HashTagSuggestionBarView) switcher.hashTagView).controller;
        switcher.showPanel(MODE_HASHTAG_PAGE, R.layout.layout_hashtag_suggestion_page);
        if (switcher.panelView instanceof HashTagSuggestionPageView) {
            manager.suggestionPageView = (HashTagSuggestionPageView) switcher.panelView;
        }
    }
}
