/*
 * Turns a cached file into a bitmap for a waiting request. It decodes the file, shows the bitmap
 * in the request's view when one is set, then hands it to the request's callback after that
 * callback's fromData converts it. A file that fails to decode goes to onError instead, which
 * reports DECODE_ERROR with the request's key, URL and view.
 */
package image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import cache.CacheManager;
import common.Task;
import common.TaskRunner;

/**
 * Decodes a downloaded file to a bitmap, shows it in the request's view
 * and passes it on to the request's callback.
 */
public final class BitmapDecodeCallback implements CacheManager.FileCallback {

    /**
     * Ties the request, which supplies the view and display mode, to the callback that hears the
     * outcome.
     */
    public final RequestTarget target;

    public BitmapDecodeCallback(RequestTarget target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(File diskFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Both flags ask the decoder for purgeable pixel memory that may share the input data;
        // later platform levels ignore them.
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        final Bitmap bitmap = BitmapFactory.decodeFile(diskFile.getPath(), opts);
        // A file that is not an image decodes to null and takes the error path.
        if (bitmap == null) {
            onError(FailReason.DECODE_ERROR);
            return;
        }

        ImageLoader.ImageRequest2 request = target.request;
        if (request.target != null) {
            // Without directSet the bitmap goes through displayBitmap, which may shrink non-PNG
            // images and moves to the main thread itself; with directSet the bitmap is posted as a
            // task and set exactly as decoded.
            if (!request.directSet) {
                ImageLoader.displayBitmap(request.target, bitmap, request.url);
            } else {
                TaskRunner.post(new Task() {
                    @Override
                    public final void onRun() {
                        BitmapDecodeCallback.this.target.request.target.setImageBitmap(bitmap);
                    }
                });
            }
        }

        RequestTarget t = target;
        ImageLoader.ImageCallback callback = t.callback;
        ImageLoader.ImageRequest2 req2 = t.request;
        // The callback runs even when the request has no view.
        callback.onSuccess(req2.cacheKey, req2.url, req2.target, callback.fromData(bitmap));
    }

    @Override
    public final void onError(FailReason error) {
        RequestTarget t = target;
        ImageLoader.ImageCallback callback = t.callback;
        ImageLoader.ImageRequest2 request = t.request;
        String cacheKey = request.cacheKey;
        ImageView view = request.target;
        callback.onError(cacheKey, request.url, view, error);
    }
}
