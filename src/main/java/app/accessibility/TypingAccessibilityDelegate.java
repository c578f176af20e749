package app.accessibility;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * Delegate for typing.
 */
@TargetApi(14)
public final class TypingAccessibilityDelegate extends AccessibilityDelegate {
    /**
     * The announcement helper which handles the spoken announcements of the delegate.
     */
    public final AnnouncementHelper announcer;

    /**
     * Each typing delegate owns its announcer, which sends events through this delegate's attached
     * view.
     */
    public TypingAccessibilityDelegate(
            final Context context, final AccessibilityHelperManager helperManager) {
        super(context, helperManager);
        announcer = new AnnouncementHelper(this);
    }

}
