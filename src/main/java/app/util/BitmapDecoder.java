package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import appcontext.AppContextHolder;

/** Bitmap decoding, cropping, scaling and saving for the skin maker, previews and sharing. */
public final class BitmapDecoder {

    public static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;
    public static final Bitmap.Config config = defaultConfig;

    private BitmapDecoder() {
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /** The w x h region of src whose top left is (x, y), as a new bitmap of the given config. */
    public static Bitmap cropBitmap(Bitmap src, float x, float y, float w, float h, Paint paint, Bitmap.Config cfg) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w)), Math.max(1, Math.round(h)),
                cfg != null ? cfg : defaultConfig);
        new Canvas(out).drawBitmap(src, -x, -y, paint);
        return out;
    }

    public static Bitmap subBitmap(Bitmap src, float x, float y, float w, float h) {
        return cropBitmap(src, x, y, w, h, null, src.getConfig());
    }

    public static Bitmap resizeBitmap(int width, int height, Bitmap src) {
        if (!isValid(src) || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Scales src to the given width, keeping its aspect ratio; null for no bitmap. */
    public static Bitmap scaleToWidth(int width, Bitmap src) {
        if (!isValid(src) || width <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public static Bitmap scale(int width, Bitmap src) {
        return scaleToWidth(width, src);
    }

    public static Bitmap shrinkBitmap(int width, Bitmap src) {
        return scaleToWidth(width, src);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap out = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), defaultConfig);
        Canvas canvas = new Canvas(out);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return out;
    }

    public static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(in, null, options);
    }

    /** Decodes the image at uri, sampled down to about reqWidth wide; null when it can't be read. */
    public static Bitmap decodeBitmap(Uri uri, int reqWidth) {
        Context context = AppContextHolder.get();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
            int sample = 1;
            while (reqWidth > 0 && options.outWidth / (sample * 2) >= reqWidth) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        } catch (IOException e) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes bitmap as PNG to path (making its folder); false when it can't be written. */
    public static boolean tryWriteBitmap(String path, Bitmap bitmap) {
        if (!isValid(bitmap)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void writeBitmap(String path, Bitmap bitmap) {
        tryWriteBitmap(path, bitmap);
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return tryWriteBitmap(path, bitmap);
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        return tryWriteBitmap(new File(dir, name).getPath(), bitmap);
    }
}
