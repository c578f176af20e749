/*
 * ImageSpan that draws its resource image lowered by half its height, then overlays a second
 * drawable scaled from the resource's bounds. getDrawable copies the resource drawable's bounds
 * into the bounds field that draw reads, so bounds stays empty until getDrawable has run.
 */
package app.suggestion.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class EmojiImageSpan extends ImageSpan {

    public final Drawable drawable;
    public final Rect bounds = new Rect();

    public EmojiImageSpan(Context context, Drawable pDrawable, int resourceId) {
        super(context, resourceId, ALIGN_BASELINE);
        drawable = pDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom,
                     Paint paint) {
        // A span over a single space skips the resource image and draws only the overlay.
        if (!text.subSequence(start, end).toString().equals(" ")) {
            double boundsHeight = (double) this.bounds.height();
            Double.isNaN(boundsHeight);
            // Passing a bottom lowered by half the bounds height moves the baseline-aligned image
            // down by that amount.
            super.draw(canvas, text, start, end, x, top, y, bottom + (int) (boundsHeight * 0.5d), paint);
        }

        if (this.drawable != null) {
            Drawable drawable = this.drawable;
            Rect rect = this.bounds;
            // Right and bottom both become right / 1.2; for example, right 60 gives 50.
            drawable.setBounds(rect.left, rect.top, (int) (((float) rect.right) / 1.2f), (int) (((float) rect.right) / 1.2f));
            canvas.save();
            // About one sixth of the bounds width; half of that shifts the overlay to the right.
            int width = (int) (((float) this.bounds.width()) * 0.16666669f);
            // Half of the amount by which height exceeds width; it is subtracted below to raise
            // the overlay.
            int height = (this.bounds.height() - this.bounds.width()) / 2;
            int offsetX = (int) (x + ((float) (width / 2)));
            double boundsHeight = (double) this.bounds.height();
            Double.isNaN(boundsHeight);
            // Calling getDrawable here also refreshes the bounds field from the resource drawable.
            canvas.translate((float) offsetX, (float) ((bottom + ((int) (boundsHeight * 0.5d))) - getDrawable().getBounds().bottom - height));
            this.drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            if (rect != null) {
                this.bounds.set(rect);
            }
        }
        return drawable;
    }
}
