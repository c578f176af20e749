package app.accessibility;

import android.annotation.TargetApi;

/**
 * Hover callback receiver.
 */
@TargetApi(14)
public final class HoverHelper {
    /**
     * Containing delegate.
     */
    public final AccessibilityDelegate delegate;

    /**
     * Creates a helper for the given delegate.
     */
    public HoverHelper(final AccessibilityDelegate delegate) {
        // Holds a strong reference back to its delegate, which in turn holds this helper.
        this.delegate = delegate;
    }
}
