package app.accessibility;

import android.content.Context;
import android.view.View;

import app.input.GlobalState;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Utility class to wrap core accessibility functionality.
 */
public final class AccessibilityUtils {
    /**
     * Announces only while TalkBack with touch exploration is active. A null view or text is
     * ignored.
     */
    public static void announceText(String text, View view) {
        if (isAccessibilityEnabled(GlobalState.appContext) && view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

    /** @noinspection ConstantConditions*/
    public static boolean isAccessibilityEnabled(final Context context) {
        // context only gates the check. The state comes from the manager singleton, which is built
        // from GlobalState.appContext.
        if(context == null) {
            return false;
        }
        return AccessibilityHelperManager.getInstance().isAccessibilityActive();
    }

    /**
     * Assign an accessibility helper to a specified view.
     * <p/>
     * If this method is called with a delegate for the same view used before, then the subsequent call will have no effect.
     * If this method is called with a null delegate for the same view used before, then the delegate is cleared.
     *
     * @param view          the view to associate the delegate with if the delegate is non-null.
     * @param delegate      the accessibility delegate to assign.
     * @param hoverListener the listener associated with the 'holder' using the 'helper'.
     */
    public static void setAccessibilityDelegate(
            final AccessibleView view,
            final AccessibilityDelegate delegate,
            final HoverListener hoverListener) {
        if (view == null) {
            return;
        }

        //when it's expected behavior, return directly, save resource.
        if(view.getDelegate() == delegate) {
            return;
        }
        // Detaches the old delegate from the view it references, and the new delegate from any
        // earlier view, so each delegate serves one view at a time.
        AccessibilityDelegate oldDelegate = view.getDelegate();
        if (oldDelegate != null) {
            Objects.toString(oldDelegate.viewRef);
            if (oldDelegate.viewRef != null) {
                AccessibleView oldAccessibleView = oldDelegate.viewRef.get();
                if(oldAccessibleView != null) {
                    oldAccessibleView.clearDelegate();
                    oldDelegate.viewRef = null;
                }
            }
        }
        if(delegate != null) {
            AccessibilityDelegate newDelegate = delegate;
            Objects.toString(newDelegate.viewRef);
            if(newDelegate.viewRef != null) {
                AccessibleView oldAccessibleView = newDelegate.viewRef.get();
                if (oldAccessibleView != null) {
                    oldAccessibleView.clearDelegate();
                    newDelegate.viewRef = null;
                }
            }
            delegate.viewRef = new WeakReference<>(view);
            Objects.toString(delegate.viewRef);
            // The hover listener is replaced only when a delegate is set. Clearing leaves the
            // previous listener on the view.
            view.setHoverListener(hoverListener);
        }
        view.setDelegate(delegate);
    }
}
