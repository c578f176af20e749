package image.loader;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import cache.CacheManager;

/**
 * Turns cached files and data into bitmaps and puts a loaded one into the request's view; failures
 * are logged.
 */
public class BitmapCallback implements ImageLoader.ImageCallback<Bitmap> {
    private static final String TAG = "ImageLoader";
    private final CacheManager.BitmapConverter converter = new CacheManager.BitmapConverter();

    @Override
    public Bitmap fromFile(File cachedFile) {
        return converter.fromFile(cachedFile);
    }

    @Override
    public <D> Bitmap fromData(D data) {
        return converter.fromData(data);
    }

    @Override
    public void onSuccess(String cacheKey, String imageUrl, View view, Bitmap result) {
        if (view instanceof ImageView && result != null) {
            ImageLoader.displayBitmap((ImageView) view, result, imageUrl);
        }
    }

    @Override
    public void onFailure(String cacheKey, String imageUrl, View view, int triggerFilterId) {
        Log.w(TAG, "filtered " + imageUrl + " (" + triggerFilterId + ")");
    }

    @Override
    public void onError(String cacheKey, String imageUrl, View view, FailReason error) {
        Log.w(TAG, "failed " + imageUrl + ": " + error.message);
    }
}
