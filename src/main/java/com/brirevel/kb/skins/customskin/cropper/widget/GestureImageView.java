package com.brirevel.kb.skins.customskin.cropper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker on the DIY skin's crop screen: one finger drags it, two fingers resize it (never below
 * minWidth x minHeight). It starts at initialWidth x initialHeight. The sticker in edit mode
 * (editingView, at most one) shows a frame touchPadding inside its edge. sInstance is the sticker
 * being touched now, so the keyboard under it ignores that touch.
 */
public class GestureImageView extends ImageView {
    public static GestureImageView sInstance;
    public static GestureImageView editingView;

    public int initialWidth;
    public int initialHeight;
    public int minWidth;
    public int minHeight;
    private int touchPadding;
    private boolean inEditMode;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
    }

    public void setTouchPadding(int padding) {
        touchPadding = padding;
        setPadding(padding, padding, padding, padding);
    }

    public void setInEditMode(boolean editMode) {
        if (editMode && editingView != null && editingView != this) {
            editingView.setInEditMode(false);
        }
        inEditMode = editMode;
        if (editMode) {
            editingView = this;
        } else if (editingView == this) {
            editingView = null;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (initialWidth > 0 && initialHeight > 0 && getLayoutParams() != null
                && getLayoutParams().width <= 0) {
            getLayoutParams().width = initialWidth;
            getLayoutParams().height = initialHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sInstance = this;
                setInEditMode(true);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() - event.getX(0) + event.getX(keep);
                lastY = event.getRawY() - event.getY(0) + event.getY(keep);
                lastSpan = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0 && getLayoutParams() != null) {
                        float scale = span / lastSpan;
                        getLayoutParams().width = Math.max(minWidth, Math.round(getWidth() * scale));
                        getLayoutParams().height = Math.max(minHeight, Math.round(getHeight() * scale));
                        requestLayout();
                    }
                    lastSpan = span;
                } else {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sInstance == this) {
                    sInstance = null;
                }
                lastSpan = 0;
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEditMode) {
            float inset = touchPadding / 2f;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }
}
