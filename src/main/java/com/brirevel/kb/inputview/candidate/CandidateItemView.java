/*
 * Shows a toolbar item's icon in an image view, tints it from the current theme and overlays a red
 * point when the item asks for one. An item must be set before the view is attached, because theme
 * registration, tinting and red-point drawing all read it. On each draw the red point is either a
 * per-item custom image named in preferences or a small bundled dot, both placed relative to the
 * view's centre and mirrored for right-to-left layouts.
 */
package com.brirevel.kb.inputview.candidate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.brirevel.kb.R;
import com.brirevel.kb.util.LayoutUtils;

import app.App;
import app.util.DensityUtil;
import keys.PrefKeys;
import app.candidate.menu.OperationItem;
import app.prefs.process.PrefUtils;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import candidate.toolbar.ItemRenderer;
import candidate.toolbar.ItemViewHost;

import java.io.File;

public class CandidateItemView extends ImageView  implements ThemeListener, ItemViewHost {

    public ItemRenderer item;
    /**
     * Theme key passed to the item's getThemedDrawable; setItem resets it, and a null value stops
     * applySkinIcon from changing the image.
     */
    public String iconColor = "icon_color";
    /**
     * Eight dp in pixels, the unit for every red-point offset; at a density of 2.0 it is 16.
     */
    public final int mRedPointOffset;
    /**
     * When true, hasRedPoint reports false whatever the item says.
     */
    public boolean noRedPoint;

    public CandidateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        mRedPointOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    @Override
    public void setItem(ItemRenderer item) {
        this.item = item;
        iconColor = "icon_color";
    }

    public String getItemKey() {
        // Throws a NullPointerException if no item has been set.
        return item.getKey();
    }

    @Override
    public ItemRenderer getItem() {
        return item;
    }

    @Override
    public View getItemView() {
        return this;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (item != null) {
            // The view registers only when it has an item, and detaching unregisters under the
            // same test, so the item should stay set while the view is attached.
            ThemeManager.getInstance().addThemeListener(this, true);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (item != null) {
            ThemeManager.getInstance().removeThemeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A true result also means item is non-null, which the key lookup below relies on.
        if (!hasRedPoint()) return;
        boolean change = false;
        // A saved custom red point image replaces the default one when it exists.
        String savedPath = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "red_point_style" + item.getKey(), null);
        // The preference is read and the file decoded on every draw, so a newly saved image
        // appears on the next invalidate; an empty path or a missing file falls back to the
        // default dot.
        if (!TextUtils.isEmpty(savedPath)) {
            File savedFile = new File(savedPath);
            if (savedFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap savedBitmap = BitmapFactory.decodeFile(savedFile.getAbsolutePath(), options);
                // A file that exists but fails to decode also falls back to the default dot.
                if (savedBitmap == null) { drawDefaultRedPoint(canvas); return; }
                savedBitmap = Bitmap.createScaledBitmap(savedBitmap, DensityUtil.dpToPx(App.getInstance(), 16), DensityUtil.dpToPx(App.getInstance(),16), true);
                if (LayoutUtils.isRtlLayout()) {
                    // This places the image's top-left corner, not its centre: on a 100 px square
                    // view with offset 16, x is 50 - 1 = 49 (51 left-to-right) and y is 50 - 28 =
                    // 22.
                    canvas.drawBitmap(savedBitmap, getMeasuredWidth() / 2 - (int)(mRedPointOffset * 0.1D), getMeasuredHeight() / 2 - (int)(mRedPointOffset * 1.8D), null);
                } else {
                    canvas.drawBitmap(savedBitmap, getMeasuredWidth() / 2 + (int)(mRedPointOffset * 0.1D), getMeasuredHeight() / 2 - (int)(mRedPointOffset * 1.8D), null);
                }
            } else {
                change = true;
            }
        } else {
            change = true;
        }
        if (!change) return;
        drawDefaultRedPoint(canvas);
    }

    @Override
    public final void onThemeChanged(ThemeConfig theme) {
        if (theme != null) {
            // A null theme skips tinting, but the view is still invalidated so the red point is
            // redrawn.
            applySkinIcon(theme);
        }
        invalidate();
    }

    public final void applySkinIcon(ThemeConfig theme) {
        // Operation items keep the drawable they already have.
        if (theme != null && item != null && iconColor != null && !(item instanceof OperationItem) && getContext() != null) {
            setImageDrawable(item.getThemedDrawable(theme, getContext(), iconColor));
        }
    }

    @Override
    public final boolean hasRedPoint() {
        if (noRedPoint) return false;
        if (item != null && item.hasRedPoint(getContext())) {
            return true;
        }
        return false;
    }

    @Override
    public void setNoRedPoint(boolean nodRedPoint) {
        this.noRedPoint = nodRedPoint;
    }

    /**
     * Draws the bundled dot scaled to 6 dp square, centred one offset above the middle and 1.6
     * offsets to the side. For a 100 px square view with offset 16 and a 12 px dot, left-to-right
     * gives x 50 + 25 - 6 = 69 and y 50 - 16 - 6 = 28, and right-to-left gives x 50 - 25 - 6 = 19.
     */
    public final void drawDefaultRedPoint(Canvas canvas) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap defaultBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_red_point, options);
        int defaultW = DensityUtil.dpToPx(App.getInstance(), 6);
        int defaultH = DensityUtil.dpToPx(App.getInstance(), 6);
        defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, defaultW, defaultH, true);
        if (LayoutUtils.isRtlLayout()) {
            canvas.drawBitmap(defaultBitmap, getMeasuredWidth() / 2 - (int)(mRedPointOffset * 1.6D) - defaultW / 2, getMeasuredHeight() / 2 - mRedPointOffset - defaultH / 2, null);
        } else {
            canvas.drawBitmap(defaultBitmap, getMeasuredWidth() / 2 + (int)(mRedPointOffset * 1.6D) - defaultW / 2, getMeasuredHeight() / 2 - mRedPointOffset - defaultH / 2, null);
        }
    }
}
