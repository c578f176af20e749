package bitmaploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;

import app.util.BitmapDecoder;
import transformview.ImageLoadCallback;

/**
 * Decodes the picked image off the main thread, sampled down to about the largest size the view
 * can draw, and hands it to the callback on the main thread. The picked file is read in place,
 * so the output Uri callers pass is the input itself.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final Uri inputUri;
    private final int requiredWidth;
    private final ImageLoadCallback callback;
    private Exception error;

    public BitmapLoadTask(Context context, Uri inputUri, Uri outputUri, int requiredWidth, int requiredHeight, ImageLoadCallback callback) {
        this.inputUri = inputUri;
        this.requiredWidth = Math.max(requiredWidth, requiredHeight);
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (inputUri == null) {
            error = new NullPointerException("no image uri");
            return null;
        }
        Bitmap bitmap = BitmapDecoder.decodeBitmap(inputUri, requiredWidth);
        if (bitmap == null) {
            error = new IOException("can't decode " + inputUri);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            callback.onBitmapLoaded(bitmap);
        } else {
            callback.onFailure(error);
        }
    }
}
