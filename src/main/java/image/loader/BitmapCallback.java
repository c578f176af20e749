package image.loader;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.io.File;

import cache.CacheManager;

/**
 * Turns cached files and data into bitmaps. The request itself puts the bitmap into its view, so
 * a success needs nothing more here; failures are logged.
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
        // shown by the request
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
