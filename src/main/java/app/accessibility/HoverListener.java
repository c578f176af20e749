package app.accessibility;

import android.annotation.TargetApi;
import android.view.MotionEvent;
import android.view.View;

import app.input.GlobalState;

import java.lang.ref.WeakReference;

/**
 * Listener class that can be associated with views for hover events.
 */
@TargetApi(14)
public final class HoverListener implements View.OnHoverListener {
    /**
     * The view with which this listener is associated.
     */
    public final WeakReference<AccessibleView> viewRef;
    /**
     * HoverListener constructor.
     *
     * @param ref the weak reference pointing to the accessibility view with which this listener is
     *            associated.
     */
    public HoverListener(final AccessibleView ref) {
        // Weak, so the listener does not keep the view alive.
        viewRef = new WeakReference<>(ref);
    }

    /**
     * Leaves the hover unconsumed unless accessibility is active and the view is alive with a
     * delegate. In that case it refreshes the view and consumes the event.
     */
    @Override
    public boolean onHover(final View view, final MotionEvent event) {
        if(!AccessibilityUtils.isAccessibilityEnabled(GlobalState.appContext)) {
            return false;
        }
        if(viewRef == null) {
            return false;
        }
        final AccessibleView accessibleView = viewRef.get();
        if (accessibleView == null){
            return false;
        }
        AccessibilityDelegate delegate = accessibleView.getDelegate();
        if (delegate == null) {
            return false;
        }
        accessibleView.refreshAccessibility();
        return true;
    }
}
