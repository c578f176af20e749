/*
 * Span that draws a fixed drawable inline; getSize sizes it from the paint's text size and draw
 * shifts it vertically. draw relies on the bounds that getSize sets, and text layout calls getSize
 * before drawing.
 */
package app.suggestion.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public final class EmojiDrawableSpan extends DynamicDrawableSpan {
    public final Drawable drawable;
    public final boolean alignTop;
    /**
     * Both constructors set this to false, so getSize always scales to 1.2 times the text size.
     */
    public final boolean fixedRatio;

    public EmojiDrawableSpan(Drawable drawable) {
        this.fixedRatio = false;
        this.drawable = drawable;
        this.alignTop = false;
    }

    public EmojiDrawableSpan(Drawable drawable, boolean alignTop) {
        this.drawable = drawable;
        this.alignTop = alignTop;
        this.fixedRatio = false;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        Drawable drawable = this.drawable;
        // Bounds start at top 0, so this puts the drawable's bottom edge on the line bottom.
        int align = bottom - drawable.getBounds().bottom;
        if (y != bottom && !this.alignTop) {
            // When the baseline is above the line bottom and alignTop is off, the drawable rises
            // by half the font metrics' bottom.
            align = align - paint.getFontMetricsInt().bottom / 2;
        }
        canvas.translate(x, (float) align);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable;
        float ratio;
        if (this.fixedRatio) {
            ratio = paint.getTextSize();
        } else {
            ratio = paint.getTextSize() * 1.2f;
        }

        // A zero intrinsic height skips resizing, which avoids dividing by zero, and the old
        // bounds are kept.
        if ((drawable = this.drawable) != null && drawable.getIntrinsicHeight() != 0) {
            // Example: text size 20 gives height 24, and a 100 by 50 drawable becomes 100 * 24 /
            // 50 = 48 wide.
            drawable.setBounds(0, 0, (int) (((float) drawable.getIntrinsicWidth() * ratio) / ((float) drawable.getIntrinsicHeight())), (int) ratio);
        }

        // super.getSize measures the bounds just set; the reported width grows by 10%, so 48
        // becomes 52.
        return (int) (super.getSize(paint, text, start, end, fm) * 1.1f);
    }
}
