package com.brirevel.kb.inputview.convenient.gif.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirevel.kb.util.DebugConfig;

import java.lang.reflect.Field;

import k5.i_2;

import n5.f_2;

/**
 * Skips drawing when the current drawable's bitmap is missing or recycled, since drawing a
 * recycled bitmap throws.
 */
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
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        } else if (drawable instanceof n5.b_2) {
            n5.b_2 glideDrawable = (n5.b_2) drawable;
            Bitmap bitmap = null;
            try {
                if (glideDrawable != null) {
                    // Reflection on field "e". Any failure is only logged, and the check falls
                    // back to glideDrawable.c.i.
                    Field field = n5.b_2.class.getDeclaredField("e");
                    field.setAccessible(true);
                    // 该字段为静态变量，不需要带入实例
                    f_2 f = (f_2) field.get(null);
                    if (f != null && f.g != null) {
                        bitmap = f.g.g;
                    }
                }
            } catch (Throwable e) {
                DebugConfig.logException(e);
            }
            if (bitmap == null) {
                bitmap = glideDrawable.c.i;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        } else if (drawable instanceof i_2) {
            final i_2 v = (i_2) drawable;
            final Bitmap bitmap = v.f.a;
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }

        // Other drawable types, and no drawable, are always drawn.
        super.onDraw(canvas);
    }
}
