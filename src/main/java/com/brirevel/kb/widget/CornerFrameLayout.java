/*
 * Clips its children to a rounded rectangle whose corner radius comes from the cornerRadius
 * attribute.
 */
package com.brirevel.kb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirevel.kb.R;

import report.ErrorReporter;

public class CornerFrameLayout extends FrameLayout {

    /**
     * Built in onMeasure from the measured size. It stays null while the radius is 0, and then
     * nothing is clipped.
     */
    public Path clipPath;
    public final int cornerRadius;

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray obtain = getContext().obtainStyledAttributes(attrs, R.styleable.CornerFrameLayout, 0, 0);
        cornerRadius = obtain.getDimensionPixelOffset(R.styleable.CornerFrameLayout_cornerRadius, 0);
        obtain.recycle();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // save and restore bracket the clip so it does not carry into drawing after the children.
        // If the canvas rejects path clipping, the error is reported and the children draw
        // unclipped.
        canvas.save();
        if (clipPath != null) {
            try {
                canvas.clipPath(clipPath);
            } catch (UnsupportedOperationException e) {
                ErrorReporter.report("com/brirevel/kb/widget/CornerFrameLayout", "dispatchDraw", e);
            }
        }

        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on every measure so the rounded rect tracks size changes. For example, 200x100
        // with radius 16 gives a 200x100 path with 16px corners.
        if (cornerRadius > 0) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            clipPath.reset();
            RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            clipPath.addRoundRect(rectF, (float) cornerRadius, (float) cornerRadius, Path.Direction.CW);
        }
    }
}
