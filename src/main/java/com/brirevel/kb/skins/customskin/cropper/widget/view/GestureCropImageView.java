package com.brirevel.kb.skins.customskin.cropper.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import cropper.CropListener;
import transformview.TransformImageView;

/**
 * The crop screen's image: one finger moves it, two fingers scale (and rotate) it. When a gesture
 * ends the image is brought back to cover the crop frame, so the crop never shows empty space.
 */
public class GestureCropImageView extends TransformImageView {
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private CropListener cropBoundsChangeListener;
    private float targetAspectRatio;
    private float maxScaleMultiplier = 10f;
    private long wrapAnimDuration;
    private boolean rotateEnabled;
    private float lastX, lastY, lastAngle;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setCropBoundsChangeListener(CropListener listener) {
        cropBoundsChangeListener = listener;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setMaxScaleMultiplier(float multiplier) {
        maxScaleMultiplier = multiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        wrapAnimDuration = duration;
    }

    /** 0 takes the image's own aspect ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    /** The frame the image must cover, in this view's coordinates. */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        if (getDrawable() != null) {
            fitToCropBounds();
        }
    }

    /** The crop frame in the image's own pixels; null while there is no image or frame. */
    public RectF getRelativeCropRect() {
        if (getDrawable() == null || cropRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        currentMatrix.invert(inverse);
        RectF rect = new RectF(cropRect);
        inverse.mapRect(rect);
        return rect;
    }

    @Override
    protected void onImageLaidOut() {
        if (cropRect.isEmpty()) {
            cropRect.set(0, 0, getWidth(), getHeight());
        }
        fitToCropBounds();
        if (cropBoundsChangeListener != null) {
            float ratio = targetAspectRatio > 0 ? targetAspectRatio
                    : (float) getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
            cropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
        super.onImageLaidOut();
    }

    /** Scales the image to just cover the crop frame and centres it there. */
    private void fitToCropBounds() {
        float width = getDrawable().getIntrinsicWidth();
        float height = getDrawable().getIntrinsicHeight();
        float scale = Math.max(cropRect.width() / width, cropRect.height() / height);
        currentMatrix.reset();
        currentMatrix.postScale(scale, scale);
        currentMatrix.postTranslate(cropRect.centerX() - width * scale / 2, cropRect.centerY() - height * scale / 2);
        setImageMatrix(currentMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        float x = midX(event), y = midY(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastAngle = angle(event);
                // The lifted finger still counts in this event; the next move is measured from
                // the one that stays down.
                if (event.getPointerCount() == 2) {
                    x = event.getX(1 - event.getActionIndex());
                    y = event.getY(1 - event.getActionIndex());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                postTranslate(x - lastX, y - lastY);
                if (rotateEnabled && event.getPointerCount() > 1) {
                    float angle = angle(event);
                    postRotate(angle - lastAngle, x, y);
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                wrapCropBounds();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Brings the image back inside its scale limits and over the whole crop frame. */
    private void wrapCropBounds() {
        RectF image = getImageRect();
        // coverScale would make the image just cover the frame; it may grow to maxScaleMultiplier times that.
        float coverScale = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
        float scale = Math.max(coverScale, Math.min(1f, coverScale * maxScaleMultiplier));
        RectF scaled = new RectF(image);
        Matrix scaling = new Matrix();
        scaling.setScale(scale, scale, cropRect.centerX(), cropRect.centerY());
        scaling.mapRect(scaled);
        float dx = scaled.left > cropRect.left ? cropRect.left - scaled.left
                : scaled.right < cropRect.right ? cropRect.right - scaled.right : 0;
        float dy = scaled.top > cropRect.top ? cropRect.top - scaled.top
                : scaled.bottom < cropRect.bottom ? cropRect.bottom - scaled.bottom : 0;
        if (scale == 1f && dx == 0 && dy == 0) {
            return;
        }
        Matrix start = new Matrix(currentMatrix);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(wrapAnimDuration);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            float s = 1f + (scale - 1f) * f;
            currentMatrix.set(start);
            currentMatrix.postScale(s, s, cropRect.centerX(), cropRect.centerY());
            currentMatrix.postTranslate(dx * f, dy * f);
            setImageMatrix(currentMatrix);
        });
        animator.start();
    }

    private static float midX(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
    }

    private static float midY(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
    }

    private static float angle(MotionEvent event) {
        return event.getPointerCount() > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0))) : 0f;
    }
}
