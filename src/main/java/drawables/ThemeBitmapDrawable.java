package drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/** A theme background image, scaled to fill its bounds and cropped around the centre. */
public class ThemeBitmapDrawable extends BitmapDrawable {
    private final Rect source = new Rect();

    public ThemeBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();
        if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty()) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Keep the bounds' aspect ratio: crop the bitmap's surplus width or height evenly.
        if ((long) bw * bounds.height() > (long) bh * bounds.width()) {
            int w = (int) ((long) bh * bounds.width() / bounds.height());
            source.set((bw - w) / 2, 0, (bw + w) / 2, bh);
        } else {
            int h = (int) ((long) bw * bounds.height() / bounds.width());
            source.set(0, (bh - h) / 2, bw, (bh + h) / 2);
        }
        canvas.drawBitmap(bitmap, source, bounds, getPaint());
    }
}
