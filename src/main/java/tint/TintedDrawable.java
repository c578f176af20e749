package tint;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a drawable and tints it with the color its ColorStateList gives for the current view state.
 */
public class TintedDrawable extends DrawableWrapper {

    private final ColorStateList tint;
    /** Drawn in the tint's selected colour (a toolbar item that is on), whatever the view state. */
    public boolean highlighted;
    private boolean appliedHighlighted;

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

    @Override
    public void draw(Canvas canvas) {
        if (highlighted != appliedHighlighted) {
            applyTint(getState());
        }
        super.draw(canvas);
    }

    private boolean applyTint(int[] state) {
        Drawable drawable = getDrawable();
        if (tint == null || drawable == null) {
            return false;
        }
        appliedHighlighted = highlighted;
        if (highlighted) {
            int[] selected = new int[state.length + 1];
            System.arraycopy(state, 0, selected, 0, state.length);
            selected[state.length] = android.R.attr.state_selected;
            state = selected;
        }
        drawable.setColorFilter(tint.getColorForState(state, tint.getDefaultColor()), PorterDuff.Mode.SRC_IN);
        invalidateSelf();
        return true;
    }
}
