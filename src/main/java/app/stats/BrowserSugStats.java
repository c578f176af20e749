package app.stats;

import com.minovik.entity.browser.BaseBrowserSug;

import java.util.HashSet;
import java.util.Set;

/**
 * The browser suggestions shown in the current suggestion session, so each is counted once;
 * SugPresenter clears it when the session ends.
 */
public final class BrowserSugStats {
    private static final Set<String> shownWords = new HashSet<>();

    private BrowserSugStats() {
    }

    /** True the first time this suggestion's word is shown in the session. */
    public static synchronized boolean reportSugShown(BaseBrowserSug sug) {
        return sug != null && shownWords.add(sug.getWord());
    }

    /** Forgets the shown suggestions when resetShown is set. */
    public static synchronized void clearState(boolean resetShown) {
        if (resetShown) {
            shownWords.clear();
        }
    }
}
