package image.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets a bitmap on an image view, resets its background and makes it visible.
 * Posted to the main thread.
 */
public final class ImageViewUpdater implements Runnable {

    public final ImageView view;
    public final Bitmap bitmap;

    public ImageViewUpdater(ImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ImageView v = view;
        // A null view is skipped. Background resource 0 clears any background set on the view.
        if (v != null) {
            v.setImageBitmap(bitmap);
            v.setBackgroundResource(0);
            v.setVisibility(View.VISIBLE);
        }
    }
}
