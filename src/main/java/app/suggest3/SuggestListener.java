/*
 * Marker type for the panel's listener; it adds nothing to PanelCallback.
 */
package app.suggest3;

import app.panel.PanelCallback;

public interface SuggestListener extends PanelCallback {
}
