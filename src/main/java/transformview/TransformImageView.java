package transformview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap through a matrix that can be moved, scaled and rotated.
 * The listener learns when an image has been laid out or could not be loaded.
 */
public class TransformImageView extends ImageView {

    /** Told when the image is ready to be transformed, or when it could not be loaded. */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);
    }

    protected final Matrix currentMatrix = new Matrix();
    public TransformImageListener transformListener;
    private int maxBitmapSize;

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformListener = listener;
    }

    /** 0 means "as large as the screen's longer side". */
    public void setMaxBitmapSize(int size) {
        maxBitmapSize = size;
    }

    public int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            maxBitmapSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        return maxBitmapSize;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setScaleType(ScaleType.MATRIX);
        super.setImageBitmap(bitmap);
        currentMatrix.reset();
        setImageMatrix(currentMatrix);
        if (getWidth() > 0 && getHeight() > 0) {
            onImageLaidOut();
        } else {
            post(this::onImageLaidOut);
        }
    }

    /** Places a freshly set image; subclasses fit it, then the listener is told. */
    protected void onImageLaidOut() {
        if (transformListener != null) {
            transformListener.onLoadComplete();
        }
    }

    /** The image's bounds as drawn now, in view coordinates; empty without an image. */
    public RectF getImageRect() {
        RectF rect = new RectF();
        if (getDrawable() != null) {
            rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            currentMatrix.mapRect(rect);
        }
        return rect;
    }

    public void postTranslate(float dx, float dy) {
        currentMatrix.postTranslate(dx, dy);
        setImageMatrix(currentMatrix);
    }

    public void postScale(float factor, float px, float py) {
        currentMatrix.postScale(factor, factor, px, py);
        setImageMatrix(currentMatrix);
    }

    public void postRotate(float degrees, float px, float py) {
        currentMatrix.postRotate(degrees, px, py);
        setImageMatrix(currentMatrix);
    }
}
