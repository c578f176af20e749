/*
 * Image view for a toolbar item that draws an optional red point over the item's icon, built on
 * the AppCompat image view. It keeps no icon colour key and does not tint its image, so a theme
 * change only triggers a redraw. The item must be set before the view is attached, because theme
 * registration and the red-point check depend on it. Each draw picks the per-item custom image
 * saved in preferences or falls back to the bundled dot, mirroring the horizontal offset for
 * right-to-left layouts.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.brirevel.kb.R;
import com.brirevel.kb.util.LayoutUtils;

import app.App;
import app.util.DensityUtil;
import keys.PrefKeys;
import app.prefs.process.PrefUtils;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import candidate.toolbar.ItemRenderer;
import candidate.toolbar.ItemViewHost;

import java.io.File;

public class CandidateItemViewV2 extends AppCompatImageView implements ThemeListener, ItemViewHost {

    public ItemRenderer item;
    /**
     * Eight dp converted to pixels; every red-point position below is a multiple of it.
     */
    public final int mRedPointOffset;
    /**
     * Set through setNoRedPoint; when true, it suppresses the red point whatever the item reports.
     */
    public boolean noRedPoint;

    public CandidateItemViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        mRedPointOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    @Override
    public void setItem(ItemRenderer item) {
        this.item = item;
    }

    public String getItemKey() {
        // Requires a non-null item, or it throws a NullPointerException.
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
        // Listener registration is skipped without an item, and detach uses the same check to
        // unregister.
        if (item != null) {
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
    public final void onThemeChanged(ThemeConfig theme) {
        // No icon tinting here; the red point is redrawn for the new theme.
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Passing this check also guarantees item is non-null for the preference key built from
        // it.
        if (!hasRedPoint()) return;
        boolean change = false;
        // A saved custom red point image replaces the default one when it exists.
        String savedPath = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "red_point_style" + item.getKey(), null);
        // The key is "red_point_style" followed by the item key, so each item can have its own
        // image; an empty value or a file that no longer exists falls back to the default dot.
        if (!TextUtils.isEmpty(savedPath)) {
            File savedFile = new File(savedPath);
            if (savedFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap savedBitmap = BitmapFactory.decodeFile(savedFile.getAbsolutePath(), options);
                // An unreadable file gives a null bitmap and falls back to the default dot.
                if (savedBitmap == null) {
                    drawDefaultRedPoint(canvas);
                    return;
                }
                savedBitmap = Bitmap.createScaledBitmap(savedBitmap, DensityUtil.dpToPx(App.getInstance(), 16), DensityUtil.dpToPx(App.getInstance(),16), true);
                if (LayoutUtils.isRtlLayout()) {
                    // The image is scaled to 16 dp and its top-left corner is set just beside the
                    // centre and 1.8 offsets up, so with offset 16 it starts 28 px above the
                    // middle.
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
     * Decodes and scales the bundled 6 dp dot on every call and centres it 1.6 offsets to the side
     * of and one offset above the view's middle, with the side chosen by layout direction.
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
