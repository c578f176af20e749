package app.accessibility;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * Accessibility delegate that dispatches announce events to the AnnouncementHelper.
 */
@TargetApi(14)
public final class SelectionAccessibilityDelegate extends AccessibilityDelegate {

    /**
     * The announcement helper which handles the spoken announcements of the delegate.
     */
    public final AnnouncementHelper     announcer;

    /**
     * The announcer is created after super, so it sends through this delegate once a view is
     * attached to it.
     */
    public SelectionAccessibilityDelegate(
            final Context context,
            final AccessibilityHelperManager helperManager) {
        super(context, helperManager);
        announcer = new AnnouncementHelper(this);
    }
}
