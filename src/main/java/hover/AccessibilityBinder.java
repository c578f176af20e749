package hover;

import android.view.View;

import app.accessibility.AccessibilityDelegate;
import app.accessibility.AccessibleView;
import app.accessibility.HoverListener;

/**
 * Joins a plain view (the cursor pad) to the accessibility helpers: the helper manager installs
 * its delegate here (windowDelegate) and the hover listener goes on the view.
 */
public final class AccessibilityBinder implements AccessibleView {

    public final View view;
    public AccessibilityDelegate windowDelegate;

    public AccessibilityBinder(View view) {
        this.view = view;
    }

    @Override
    public AccessibilityDelegate getDelegate() {
        return windowDelegate;
    }

    @Override
    public void setDelegate(AccessibilityDelegate delegate) {
        windowDelegate = delegate;
    }

    @Override
    public void clearDelegate() {
        windowDelegate = null;
        view.setOnHoverListener(null);
    }

    @Override
    public void setHoverListener(HoverListener listener) {
        view.setOnHoverListener(listener);
    }

    @Override
    public void refreshAccessibility() {
        view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    @Override
    public View getView() {
        return view;
    }
}
