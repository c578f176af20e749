package app.actionbar;

import com.brirevel.kb.widget.ActionbarView;

/**
 * Holds the action bar a screen drives (icon and title).
 */
public final class ActionBarController {
    public final ActionbarView actionbarView;

    public ActionBarController(ActionbarView actionbarView) {
        this.actionbarView = actionbarView;
    }

    /** Shows the bar again with its icon and title (screens that start without it call this). */
    public void init() {
        actionbarView.setVisibility(android.view.View.VISIBLE);
    }

    /** Lays the bar out again with its icon and title; whether it shows stays as the screen set it. */
    public void refresh() {
        actionbarView.requestLayout();
    }

    /** Hides the bar, for screens shown as a bare window. */
    public void hide() {
        actionbarView.setVisibility(android.view.View.GONE);
    }

    /** Shows a text menu button at the bar's end. */
    public void setMenuText(CharSequence text) {
        actionbarView.setMenuText(text);
    }
}
