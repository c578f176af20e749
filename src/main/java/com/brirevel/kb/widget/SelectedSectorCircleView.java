package com.brirevel.kb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * The round pad behind the cursor arrows: a ring of four quarter sectors around an undrawn
 * center. Direction 1 highlights none; 2, 3, 4 and 5 highlight the left, up, right and down
 * sector in the selected color. Each direction's drawing is kept in bitmapCache until the
 * colors or the size change.
 */
public class SelectedSectorCircleView extends View {

    public static final int DIRECTION_NONE = 1;

    public HashMap<Integer, Bitmap> bitmapCache;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int direction = DIRECTION_NONE;
    private int unDrawRadius;
    private int normalColor;
    private int selectedColor;

    public SelectedSectorCircleView(Context context) {
        this(context, null);
    }

    public SelectedSectorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setDirection(int direction) {
        if (this.direction != direction) {
            this.direction = direction;
            invalidate();
        }
    }

    public int getDirection() {
        return direction;
    }

    public void setUnDrawRadius(int radius) {
        unDrawRadius = radius;
        clearCache();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        clearCache();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        clearCache();
    }

    private void clearCache() {
        bitmapCache = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapCache = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        Bitmap bitmap = bitmapCache.get(direction);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawSectors(new Canvas(bitmap), width, height);
            bitmapCache.put(direction, bitmap);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private void drawSectors(Canvas canvas, int width, int height) {
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // Sectors are centered on 180 (left), 270 (up), 0 (right) and 90 (down) degrees.
        int[] starts = {135, 225, 315, 45};
        for (int i = 0; i < starts.length; i++) {
            paint.setColor(direction == i + 2 ? selectedColor : normalColor);
            canvas.drawArc(oval, starts[i], 90, true, paint);
        }
        if (unDrawRadius > 0) {
            canvas.drawCircle(cx, cy, unDrawRadius, clearPaint);
        }
    }
}
