package client;

import android.app.Dialog;

import app.SwitchConfigs;

/**
 * The running keyboard service as the keyboard's pages (stickers, GIFs, emoji, settings) see it
 * through InputBootstrap.instance.service; LatinIME implements it.
 */
public interface ClientInfo {
    /** Whether the keyboard's input view is showing. */
    boolean isActive();

    /** Shows a dialog over the keyboard window. */
    void showDialog(Dialog dialog);

    /** Builds the input view again after a state or setting change. */
    void refresh();

    /** Brings the keys' state up to date after they changed the field they type into (the emoji search box and back). */
    void refreshState();

    /** The install channel the app was distributed through. */
    String getChannel();

    /** Whether the remote switch "feature_<id>" turns the feature on; off until the server sets it. */
    default boolean isFeatureEnabled(int feature) {
        return SwitchConfigs.getBooleanValue("feature_" + feature, false);
    }
}
