/*
 * Panel callback that receives a whole list of browser suggestions and reports whether any are
 * held.
 */
package app.suggest6;

import com.minovik.entity.browser.BaseBrowserSug;

import java.util.List;

import app.panel.PanelCallback;

public interface SugListCallback extends PanelCallback {
    void setSugList(List<BaseBrowserSug> list);
    boolean hasSugs();
}
