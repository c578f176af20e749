/*
 * Marker type for the panel side; it adds nothing to PanelCallback.
 */
package app.suggest3;

import app.panel.PanelCallback;

public interface SuggestHost extends PanelCallback {
}
