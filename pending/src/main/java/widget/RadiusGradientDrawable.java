/*
 * A GradientDrawable whose corner radius can follow its bounds. When its outline is requested, an
 * in-range rate is turned into a radius through resolveRadius.
 */
package widget;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public final class RadiusGradientDrawable extends GradientDrawable {
    // Set while getOutline adjusts the corner radius so that no redraw is requested
    public boolean suppressInvalidate = false;
    /**
     * A rate from -1 to 1 scales the width when negative and the height otherwise. Values outside
     * that range leave the corners as set.
     */
    public final float rate;

    public RadiusGradientDrawable(Orientation orientation, int[] colors, float rate) {
        super(orientation, colors);
        this.rate = rate;
    }

    public final void getOutline(Outline outline) {
        if (this.rate >= -1.0f && this.rate <= 1.0f) {
            Rect rect = getBounds();
            // The default of -1 makes an unusable result negative, so the radius is left alone in
            // that case.
            float radius = BackgroundFactory.resolveRadius((float) rect.width(), (float) rect.height(), this.rate, -1.0f);
            if (radius >= 0.0f) {
                this.suppressInvalidate = true;
                setCornerRadius(radius);
                this.suppressInvalidate = false;
            }
        }
        super.getOutline(outline);
    }

    public final void invalidateSelf() {
        if (!this.suppressInvalidate) {
            super.invalidateSelf();
        }
    }
}
