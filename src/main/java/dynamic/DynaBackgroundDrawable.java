package dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import assets.AssetDrawableLoader;
import report.ErrorReporter;

/**
 * The dynamic keyboard background: the images of an asset folder ("assets://kbd_dyna_bg"), of which
 * the one at the current step is drawn over the bounds. The tilt controller moves the step.
 */
public class DynaBackgroundDrawable extends Drawable implements StepSource {
    private final ArrayList<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int step;

    public DynaBackgroundDrawable(Context context, String uri) {
        String dir = uri.startsWith(AssetDrawableLoader.PREFIX) ? uri.substring(AssetDrawableLoader.PREFIX.length()) : uri;
        try {
            String[] names = context.getAssets().list(dir);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    Bitmap bitmap = AssetDrawableLoader.decode(context, dir + "/" + name);
                    if (bitmap != null) {
                        frames.add(bitmap);
                    }
                }
            }
        } catch (IOException e) {
            ErrorReporter.report("dynamic/DynaBackgroundDrawable", "<init>", e);
        }
    }

    public int getStepCount() {
        return frames.size();
    }

    public int getStep() {
        return step;
    }

    @Override
    public void setStep(int step) {
        int clamped = Math.max(0, Math.min(step, frames.size() - 1));
        if (clamped != this.step) {
            this.step = clamped;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frames.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawBitmap(frames.get(step), null, bounds, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
