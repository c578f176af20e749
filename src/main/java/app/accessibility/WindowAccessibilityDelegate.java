package app.accessibility;

import android.content.Context;

/**
 * Delegate which holds a hover helper.
 */
public final class WindowAccessibilityDelegate extends AccessibilityDelegate {

    /**
     * Responsible for handling changes to the containing view's hover state.
     */
    public final HoverHelper     hoverHelper = new HoverHelper(this);

    /**
     * hoverHelper is set by its field initializer right after this super call, so context and
     * manager are already assigned.
     */
    public WindowAccessibilityDelegate(
            final Context context,
            final AccessibilityHelperManager helperManager) {
        super(context, helperManager);
    }
}
