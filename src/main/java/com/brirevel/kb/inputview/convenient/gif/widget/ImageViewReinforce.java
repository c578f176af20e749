/*
 * ImageView that skips drawing whenever its drawable's bitmap is null or already recycled. It
 * checks a plain BitmapDrawable, Glide's GifDrawable through its first frame, and
 * GlideBitmapDrawable. Any other drawable, or none, goes through normal ImageView drawing.
 */
package com.brirevel.kb.inputview.convenient.gif.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class ImageViewReinforce extends ImageView {

    public ImageViewReinforce(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();

        // 判断不绘制的情况
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Canvas throws when asked to draw a recycled bitmap, so the whole frame is skipped
            // instead and the view stays blank.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        } else if (drawable instanceof GifDrawable) {
            GifDrawable glideDrawable = (GifDrawable) drawable;
            // Only the first frame is checked; later frames are not inspected.
            Bitmap bitmap = glideDrawable.getFirstFrame();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        } else if (drawable instanceof GlideBitmapDrawable) {
            final GlideBitmapDrawable v = (GlideBitmapDrawable) drawable;
            final Bitmap bitmap = v.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }

        super.onDraw(canvas);
    }
}
