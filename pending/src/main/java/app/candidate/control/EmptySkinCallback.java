/*
 * Logs one statistics event when a skin is shown and two when it is hidden, using the same codes
 * as DrawableSkinCallback with a drawable.
 */
package app.candidate.control;

import app.theme.CustomZipTheme;
import app.theme.SkinCallback;

import com.brirevel.kb.common.statistic.EventLogger;

public final class EmptySkinCallback implements SkinCallback {
    @Override
    public final void onShown(CustomZipTheme skin) {
        EventLogger.logEvent(100966, null);
    }

    @Override
    public final void onHidden() {
        EventLogger.logEvent(100964, null);
        EventLogger.logEvent(100965, null);
    }
}
