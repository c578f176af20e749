package app.accessibility;

import android.annotation.TargetApi;

/**
 * Helper that belongs to a delegate.
 */
@TargetApi(14)
public final class FocusHelper {

    /**
     * The containing delegate to which this helper belongs.
     */
    public final AccessibilityDelegate delegate;

    /**
     * Creates a delegate helper.
     *
     * @param delegate the delegate helped by this helper.
     */
    public FocusHelper(final AccessibilityDelegate delegate) {
        // Keeps its owning delegate strongly, and that delegate keeps this helper in turn.
        this.delegate = delegate;
    }
}
