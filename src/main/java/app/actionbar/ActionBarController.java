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
}
