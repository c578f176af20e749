package app.accessibility;

import android.view.View;

/**
 * A specialty view class that wraps views that make use of hover, accessibility delegates and
 * talkback focus.
 */
public interface AccessibleView {
    /**
     * @return the delegate of this {@link AccessibleView}.
     */
    AccessibilityDelegate getDelegate();

    /**
     * Set the accessibility delegate for this view.
     */
    void  setDelegate(AccessibilityDelegate delegate);

    /**
     * Clear the accessibility delegate set for this view.
     */
    void clearDelegate();

    /**
     * Save the hover listener.
     * @param listener the listener to save for hover events.
     */
    void setHoverListener(HoverListener listener);

    /**
     * Refresh accessibility.
     */
    void refreshAccessibility();

    /**
     * Get graphical view.
     */
    View getView();
}
