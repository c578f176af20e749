/*
 * A Glide bitmap transformation that resizes toolbar icons to a fixed width and height. It first
 * scans the bitmap to see whether every pixel is gray. Gray icons are redrawn through a
 * TintedDrawable using the current theme's candidate icon color. Colored icons, and gray ones when
 * no theme exists, are scaled with a Matrix. getId ties Glide's cache key to the current theme, so
 * a theme change does not reuse tinted results from another theme.
 */
package candidate.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import app.App;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.BitmapDecoder;
import report.ErrorReporter;
import tint.TintedDrawable;

public final class IconColorTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Target size in pixels for both output paths; outWidth and outHeight from Glide are not used.
     */
    public final int width;
    public final int height;

    public IconColorTransform(Context context, int width, int height) {
        super(context);

        this.width = width;
        this.height = height;
    }

    @Override
    protected final Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // When no theme is current, one is created from the application context; it can still be
        // null, which sends the bitmap to the scaling path.
        ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme;
        if (themeConfig == null) {
            themeConfig = ThemeManager.getInstance().createTheme(App.getInstance());
        }
        Bitmap.Config config = BitmapDecoder.config;

        // Check if the bitmap is grayscale
        boolean isGrayscale = true;
        // A null bitmap skips the scan and leaves isGrayscale true, but the tint branch below also
        // requires a non-null bitmap.
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            for (int j = 0; j < width; j++) {
                for (int i = 0; i < height; i++) {
                    int pixel = bitmap.getPixel(j, i);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);
                    // A pixel counts as gray only when all three channels are equal, and alpha is
                    // ignored. For example, (120,120,120) passes, while (120,121,120) has a spread
                    // of 1 and ends both loops at once.
                    if (Math.max(Math.max(Math.abs(red - green), Math.abs(red - blue)), Math.abs(blue - green)) > 0) {
                        isGrayscale = false;
                        break;
                    }
                }
                if (!isGrayscale) {
                    break;
                }
            }
        }

        if (bitmap != null && isGrayscale && themeConfig != null) {
            // If the theme has no "icon_color" list in the "candidate" section, the gray bitmap is
            // returned unchanged at its original size.
            ColorStateList colorStateList = themeConfig.getColorStateList("candidate", "icon_color");
            if (colorStateList != null) {
                try {
                    TintedDrawable tintedDrawable = new TintedDrawable(new BitmapDrawable(bitmap), colorStateList);
                    tintedDrawable.highlighted = false;
                    // The tinted result is a new ARGB_8888 bitmap of exactly width by height, with
                    // the source stretched to fill its bounds.
                    Bitmap tinted = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(tinted);
                    tintedDrawable.setBounds(0, 0, this.width, this.height);
                    tintedDrawable.draw(canvas);
                    return tinted;
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/candidate/CandidateMenuView$2", "transform", e);
                    e.printStackTrace();
                    // On any drawing failure the error is reported and the untouched source bitmap
                    // is returned.
                    return bitmap;
                }
            }
            return bitmap;
        }

        try {
            Matrix matrix = new Matrix();
            // Scale factors map the source onto the target size. A 96x48 source with width 48 and
            // height 48 gives factors 0.5 and 1.0, and the last argument turns on bilinear
            // filtering.
            matrix.postScale(((float) this.width) / bitmap.getWidth(), ((float) this.height) / bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/inputview/candidate/CandidateMenuView$2", "transform", e);
            e.printStackTrace();
            return bitmap;
        }
    }

    @Override
    public final String getId() {
        ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme;
        if (themeConfig == null) {
            themeConfig = ThemeManager.getInstance().createTheme(App.getInstance());
        }
        // When no theme can be obtained, a fixed id is used, so all such results share one cache
        // entry.
        if (themeConfig == null) {
            return "operation";
        }
        return themeConfig.toString();
    }
}
