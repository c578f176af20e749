package com.brirevel.kb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that draws a soft drop shadow under its rounded body, offset by shadowOffsetX/Y pixels.
 */
public class ShadowLayout extends FrameLayout {
    public int shadowOffsetX;
    public int shadowOffsetY;
    public float shadowRadius;
    public float cornerRadius;
    public int shadowColor = 0x33000000;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // setShadowLayer needs software drawing on older platforms
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.WHITE);
        cornerRadius = 8 * getResources().getDisplayMetrics().density;
    }

    public void setShadowRadiusInDp(float radiusDp) {
        shadowRadius = radiusDp * getResources().getDisplayMetrics().density;
        updateShadow();
    }

    /** Applies the current radius, offsets and colour. */
    public void updateShadow() {
        shadowPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowRadius > 0) {
            bounds.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
        }
        super.onDraw(canvas);
    }
}
