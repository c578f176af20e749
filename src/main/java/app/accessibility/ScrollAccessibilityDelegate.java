package app.accessibility;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * Delegate which holds a focus helper.
 */
@TargetApi(14)
public final class ScrollAccessibilityDelegate extends AccessibilityDelegate {

    /**
     * Helper that manages the focus of the keyboard.
     */
    public final FocusHelper focusHelper;

    /**
     * The focus helper is created after super, so the delegate it receives already has its context
     * and manager.
     */
    public ScrollAccessibilityDelegate(final Context context, final AccessibilityHelperManager helperManager){
        super(context,helperManager);
        focusHelper = new FocusHelper(this);
    }
}
