/*
 * Logs statistics events when a skin is shown or hidden, and picks the event codes by whether a
 * drawable was supplied.
 */
package app.candidate.control;

import android.graphics.drawable.Drawable;

import app.theme.CustomZipTheme;
import app.theme.SkinCallback;

import com.brirevel.kb.common.statistic.EventLogger;

public final class DrawableSkinCallback implements SkinCallback {

    public final Drawable drawable;

    public DrawableSkinCallback(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onShown(CustomZipTheme skin) {
        // A null drawable selects its own set of codes. With a drawable, the codes match those of
        // EmptySkinCallback.
        if (drawable == null) {
            EventLogger.logEvent(100978, null);
        } else {
            EventLogger.logEvent(100966, null);
        }
    }

    @Override
    public final void onHidden() {
        if (drawable == null) {
            EventLogger.logEvent(100976, null);
            EventLogger.logEvent(100977, null);
        } else {
            EventLogger.logEvent(100964, null);
            EventLogger.logEvent(100965, null);
        }
    }
}
