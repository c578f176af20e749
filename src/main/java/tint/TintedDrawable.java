package tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a drawable and tints it with the color its ColorStateList gives for the current view state.
 */
public class TintedDrawable extends DrawableWrapper {

    private final ColorStateList tint;

    public TintedDrawable(Drawable drawable, ColorStateList tint) {
        super(drawable == null ? null : drawable.mutate());
        this.tint = tint;
        applyTint(getState());
    }

    @Override
    public boolean isStateful() {
        return (tint != null && tint.isStateful()) || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        return applyTint(state) || changed;
    }

    private boolean applyTint(int[] state) {
        Drawable drawable = getDrawable();
        if (tint == null || drawable == null) {
            return false;
        }
        drawable.setColorFilter(tint.getColorForState(state, tint.getDefaultColor()), PorterDuff.Mode.SRC_IN);
        invalidateSelf();
        return true;
    }
}
