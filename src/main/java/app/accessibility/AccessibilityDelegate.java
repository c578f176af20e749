package app.accessibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * Base class for individual accessibility delegates.
 */
@TargetApi(14)
public class AccessibilityDelegate {
    /**
     * The service that manages this delegate.
     */
    public final AccessibilityHelperManager helperManager;

    /**
     * The application context.
     */
    public final Context context;

    /**
     * The accessibility view to which this delegate is attached.
     */
    public WeakReference<AccessibleView> viewRef;

    public AccessibilityDelegate(
            final Context context,
            final AccessibilityHelperManager helperManager) {
        this.context = context;
        this.helperManager = helperManager;
    }

    /**
     * Sends the event to Talkback through the attached view's parent, or directly when the view
     * has no parent.
     *
     * @param host  The host
     * @param event The event to send.
     */
    public final void sendAccessibilityEvent(
            final Object host, final AccessibilityEvent event
    ) {
        // Drops the event silently if there is no manager, TalkBack with touch exploration is off,
        // the event is null, or the attached view is gone.
        if (helperManager == null) {
            return;
        }
        if (!helperManager.isAccessibilityActive()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (viewRef == null) {
            return;
        }
        final AccessibleView container = viewRef.get();
        if (container == null) {
            return;
        }
        final View view = container.getView();
        if (view == null) {
            return;
        }
        // host must be non-null because its class name is reported, e.g. java.lang.String when
        // AnnouncementHelper passes the text.
        event.setEnabled(true);
        event.setClassName(host.getClass().getName());
        event.setPackageName(context.getPackageName());
        // Sending through the parent lets it add its own record before dispatch. A detached view
        // sends straight to the system AccessibilityManager.
        if (view.getParent() != null) {
            view.getParent().requestSendAccessibilityEvent(view, event);
        } else {
            helperManager.accessibilityManager.sendAccessibilityEvent(event);
        }
    }
}
