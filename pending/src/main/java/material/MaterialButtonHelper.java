/*
 * Builds and maintains the background drawable of a MaterialButton from stored shape, inset, tint,
 * stroke, ripple and elevation settings. updateBackground creates the layered shape drawables and
 * records them in layers. getShapeDrawable and getStrokeDrawable find them again by fixed layer
 * indices, so updateShapeAppearance and updateTintsAndStroke can change the existing drawables in
 * place. On API 21 and up the layers sit inside a RippleDrawable. Below that, a mask layer is
 * stacked on top and the whole stack is inset. Until updateBackground has run, the lookups return
 * null and the in-place updates skip their drawables.
 */
package material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import e0.c_2;

import oa.b_2;

import qa.k_2;

/**
 * MaterialButton 的边框功能实现类
 * 设置颜色、大小、形状
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MaterialButtonHelper {
    /**
     * Selects which of the two layer structures updateBackground builds and getShapeDrawable
     * unwraps, so both must read the same flag.
     */
    @ChecksSdkIntAtLeast(
            api = 21
    )
    public static final boolean isLollipop = Build.VERSION.SDK_INT >= 21;
    /**
     * True only on API 21 and 22. There updateShapeAppearance rebuilds the whole background
     * instead of reshaping the existing drawables.
     */
    public static final boolean isLollipopOnly = Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 22;
    public final MaterialButton button;
    @NonNull
    public ShapeAppearanceModel shapeAppearance;
    /**
     * Insets in pixels that the InsetDrawable applies around the shape layers; setInsets also
     * shifts the vertical padding by how much they change.
     */
    public int insetTop;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int cornerRadius;
    public int strokeWidth;
    @Nullable
    public ColorStateList strokeColor;
    @Nullable
    public ColorStateList backgroundTint;
    @Nullable
    public PorterDuff.Mode tintMode;
    public int elevation;
    @Nullable
    public ColorStateList rippleColor;
    /**
     * When true, the background shape's stroke takes the theme's colorSurface attribute resolved
     * against the button; otherwise its stroke color is 0.
     */
    public boolean useSurfaceColor = false;
    @Nullable
    public Drawable maskDrawable;
    /**
     * Null until updateBackground runs. On API 21+ it is the RippleDrawable itself; below that it
     * is the background, foreground and mask LayerDrawable that sits inside the inset.
     */
    public LayerDrawable layers;
    public boolean pendingRecalc;
    /**
     * When true, setInsets and updateShapeAppearance do not rebuild the background, though
     * setInsets still stores the insets and shifts the padding.
     */
    public boolean isBackgroundOverwritten = false;
    public boolean hasCustomInsets = false;

    public MaterialButtonHelper(MaterialButton button, @NonNull ShapeAppearanceModel shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    @Nullable
    public final k_2 getStrokeDrawable() {
        // Returns layer 2 when there are three or more layers, layer 1 when there are exactly two,
        // and null when there are fewer or layers is unset; in the pre-21 stack layer 2 is
        // maskDrawable.
        if(this.layers != null && this.layers.getNumberOfLayers() > 1) {
            return this.layers.getNumberOfLayers() > 2 ? (k_2)this.layers.getDrawable(2) : (k_2)this.layers.getDrawable(1);
        }
        return null;
    }

    @Nullable
    public final MaterialShapeDrawable getShapeDrawable(boolean pressed) {
        // pressed false picks index 1, the foreground shape that carries backgroundTint and
        // strokeColor; pressed true picks index 0, the background shape. On API 21+ the pair is
        // reached through the ripple's layer 0, an InsetDrawable wrapping the two-layer
        // LayerDrawable.
        if(this.layers != null && this.layers.getNumberOfLayers() > 0) {
            return isLollipop ? (MaterialShapeDrawable)((LayerDrawable)((InsetDrawable)this.layers.getDrawable(0)).getDrawable()).getDrawable(!pressed ? 1 : 0) : (MaterialShapeDrawable)this.layers.getDrawable(!pressed ? 1 : 0);
        }else {
            return null;
        }
    }

    /**
     *
     * @param newShapeAppearance 新的形状外观
     */
    public final void updateShapeAppearance(@NonNull ShapeAppearanceModel newShapeAppearance) {
        this.shapeAppearance = newShapeAppearance;
        // Rebuilding sets a new background, which can change the button's padding, so the four
        // relative paddings are saved before the rebuild and restored after it.
        if(isLollipopOnly && !this.isBackgroundOverwritten) {
            int paddingStart = button.getPaddingStart();
            int paddingTop = button.getPaddingTop();
            int paddingEnd = button.getPaddingEnd();
            int paddingBottom = button.getPaddingBottom();
            this.updateBackground();
            button.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }else {
            // Each lookup is repeated and null-checked, so only the drawables that currently exist
            // get the new model.
            if(this.getShapeDrawable(false) != null) {
                this.getShapeDrawable(false).setShapeAppearanceModel(newShapeAppearance);
            }
            if(this.getShapeDrawable(true) != null) {
                this.getShapeDrawable(true).setShapeAppearanceModel(newShapeAppearance);
            }
            if(this.getStrokeDrawable() != null) {
                this.getStrokeDrawable().setShapeAppearanceModel(newShapeAppearance);
            }
        }
    }

    /**
     * 设置按钮背景的上下内边距，并相应调整按钮的内边距
     * @param insetTop 背景上内边距
     * @param insetBottom 背景下内边距
     */
    public final void setInsets(@Dimension int insetTop, @Dimension int insetBottom) {
        // Padding is read before updateBackground because setting a new background can alter it.
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();
        int previousInsetTop = this.insetTop;
        int previousInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        if(!this.isBackgroundOverwritten) {
            this.updateBackground();
        }
        // Each vertical padding moves by the change in its inset, keeping content placed relative
        // to the inset background. Example: paddingTop 10, old insetTop 6, new insetTop 4 gives 10
        // + 4 - 6 = 8.
        button.setPaddingRelative(paddingStart, paddingTop + insetTop - previousInsetTop, paddingEnd, paddingBottom + insetBottom - previousInsetBottom);
    }

    public final void updateBackground() {
        // Foreground shape: takes backgroundTint, an optional tintMode, strokeWidth and
        // strokeColor.
        MaterialShapeDrawable foregroundDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        Context context = button.getContext();
        foregroundDrawable.j(context);
        c_2.g(foregroundDrawable, this.backgroundTint);
        if(this.tintMode != null) {
            c_2.h(foregroundDrawable, this.tintMode);
        }
        // stroke width, then stroke color
        foregroundDrawable.a.k = (float)this.strokeWidth;
        foregroundDrawable.invalidateSelf();
        MaterialShapeDrawable.b_2 foregroundState = foregroundDrawable.a;
        // Reference comparison, so onStateChange runs only when a different ColorStateList object
        // is stored and the drawable then re-evaluates it against its current state.
        if(foregroundState.d != this.strokeColor) {
            foregroundState.d = this.strokeColor;
            foregroundDrawable.onStateChange(foregroundDrawable.getState());
        }
        // Background shape: tinted with 0, same stroke width, stroke color either the surface
        // color or 0.
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        backgroundDrawable.setTint(0);
        int surfaceStrokeColor = this.useSurfaceColor ? ea.c_2.a(R.attr.colorSurface, this.button) : 0;
        backgroundDrawable.a.k = (float)this.strokeWidth;
        backgroundDrawable.invalidateSelf();
        ColorStateList surfaceStrokeColors = ColorStateList.valueOf(surfaceStrokeColor);
        MaterialShapeDrawable.b_2 backgroundState = backgroundDrawable.a;
        if(backgroundState.d != surfaceStrokeColors) {
            backgroundState.d = surfaceStrokeColors;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }
        Drawable background;
        if(isLollipop) {
            // maskDrawable is rebuilt on every call from the current shape, and the ripple's
            // content is the inset two-layer stack.
            this.maskDrawable = new MaterialShapeDrawable(this.shapeAppearance);
            c_2.f(this.maskDrawable, -1);
            RippleDrawable ripple = new RippleDrawable(b_2.b(this.rippleColor), new InsetDrawable(new LayerDrawable(new Drawable[]{backgroundDrawable, foregroundDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
            background = ripple;
            this.layers = ripple;
        } else {
            // Below API 21 the mask is stacked as a third layer tinted with the ripple color, and
            // the insets wrap all three layers.
            this.maskDrawable = new oa.a_2(new oa.a_2.a_3(new MaterialShapeDrawable(this.shapeAppearance)));
            c_2.g(this.maskDrawable, b_2.b(this.rippleColor));
            this.layers = new LayerDrawable(new Drawable[]{backgroundDrawable, foregroundDrawable, this.maskDrawable});
            background = new InsetDrawable(this.layers, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }

        this.button.setInternalBackground(background);
        // getShapeDrawable reads layers, so elevation can only be applied after layers is assigned
        // above; only the foreground shape receives it.
        MaterialShapeDrawable foreground = this.getShapeDrawable(false);
        if(foreground != null) {
            foreground.k((float)this.elevation);
        }
    }

    /**
     * Reapplies stroke widths and stroke colors to the existing drawables without rebuilding;
     * backgroundTint and tintMode are not reapplied, and nothing changes when layers is null.
     */
    public final void updateTintsAndStroke() {
        int surfaceStrokeColor = 0;
        MaterialShapeDrawable foregroundDrawable = this.getShapeDrawable(false);
        MaterialShapeDrawable backgroundDrawable = this.getShapeDrawable(true);
        if(foregroundDrawable != null) {
            foregroundDrawable.a.k = (float)this.strokeWidth;
            foregroundDrawable.invalidateSelf();
            MaterialShapeDrawable.b_2 foregroundState = foregroundDrawable.a;
            if(foregroundState.d != this.strokeColor) {
                foregroundState.d = this.strokeColor;
                foregroundDrawable.onStateChange(foregroundDrawable.getState());
            }
            // The background shape is only touched when the foreground shape was found.
            if(backgroundDrawable != null) {
                // surfaceStrokeColor starts at 0, so without useSurfaceColor the background stroke
                // becomes ColorStateList.valueOf(0).
                if(this.useSurfaceColor) {
                    surfaceStrokeColor = ea.c_2.a(R.attr.colorSurface, this.button);
                }
                backgroundDrawable.a.k = (float)this.strokeWidth;
                backgroundDrawable.invalidateSelf();
                ColorStateList surfaceStrokeColors = ColorStateList.valueOf(surfaceStrokeColor);
                MaterialShapeDrawable.b_2 backgroundState = backgroundDrawable.a;
                if(backgroundState.d != surfaceStrokeColors) {
                    backgroundState.d = surfaceStrokeColors;
                    backgroundDrawable.onStateChange(backgroundDrawable.getState());
                }
            }

        }
    }

}
