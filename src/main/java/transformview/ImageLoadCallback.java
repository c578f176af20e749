package transformview;

import android.graphics.Bitmap;

/** Hands a decoded image to the view that shows it, or tells its listener the load failed. */
public class ImageLoadCallback {
    public final TransformImageView view;

    public ImageLoadCallback(TransformImageView view) {
        this.view = view;
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public void onFailure(Exception e) {
        if (view.transformListener != null) {
            view.transformListener.onLoadFailure(e);
        }
    }
}
