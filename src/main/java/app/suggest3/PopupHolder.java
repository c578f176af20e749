package app.suggest3;

import app.panel.PanelCallback;

/**
 * The half-screen suggestion popup's state: the ad panel it shows, released and cleared by
 * DelayedTask when the popup is dismissed.
 */
public final class PopupHolder {
    public PanelCallback adHolder;
}
