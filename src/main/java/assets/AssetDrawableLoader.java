package assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import report.ErrorReporter;

/**
 * Loads a drawable from the assets of a (theme) context. "assets://DIR" naming a folder gives an
 * AnimationDrawable of its images in name order; naming one image gives that image.
 */
public final class AssetDrawableLoader {
    public static final String PREFIX = "assets://";
    static final int FRAME_MS = 100;

    private AssetDrawableLoader() {
    }

    public static Drawable load(Context context, String uri) {
        String path = uri.startsWith(PREFIX) ? uri.substring(PREFIX.length()) : uri;
        try {
            String[] frames = context.getAssets().list(path);
            if (frames == null || frames.length == 0) {
                Bitmap bitmap = decode(context, path);
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            }
            Arrays.sort(frames);
            AnimationDrawable animation = new AnimationDrawable();
            for (String frame : frames) {
                Bitmap bitmap = decode(context, path + "/" + frame);
                if (bitmap != null) {
                    animation.addFrame(new BitmapDrawable(context.getResources(), bitmap), FRAME_MS);
                }
            }
            return animation.getNumberOfFrames() == 0 ? null : animation;
        } catch (IOException e) {
            ErrorReporter.report("assets/AssetDrawableLoader", "load", e);
            return null;
        }
    }

    /** The image at assets/PATH, or null when it is missing or no image. */
    public static Bitmap decode(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
