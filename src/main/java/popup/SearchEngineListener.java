package popup;

import app.search.SearchEngine;

/**
 * Told which engine the user picked in SearchEnginePopup.
 */
public interface SearchEngineListener {
    void onEngineSelected(SearchEngine engine);
}
