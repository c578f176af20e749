/*
 * Delegate created for helper type 6 whose AnnouncementHelper is bound to it, so announcements
 * leave through its sendAccessibilityEvent.
 */
package app.accessibility;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public final class ListAccessibilityDelegate extends AccessibilityDelegate {

    public final AnnouncementHelper announcer;

    public ListAccessibilityDelegate(final Context context, final AccessibilityHelperManager helperManager) {
        super(context, helperManager);
        announcer = new AnnouncementHelper(this);
    }

}
