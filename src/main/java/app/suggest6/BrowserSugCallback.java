/*
 * Panel callback for browser suggestions: add, remove and hide single suggestions, decide whether
 * input is accepted, and be told when suggestions are cleared.
 */
package app.suggest6;

import com.minovik.entity.browser.BaseBrowserSug;

import app.panel.PanelCallback;

public interface BrowserSugCallback extends PanelCallback {
    void addSug(BaseBrowserSug baseBrowserSug);

    void hideSug();

    boolean acceptInput(String input);

    void removeSug(BaseBrowserSug baseBrowserSug);

    void onSugCleared();
}
