package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that clicks once when pressed and again and again while held (the cursor pad's
 * arrows). The listener hears the press first, then each click.
 */
public class RepeatClickImageView extends AppCompatImageView {

    public interface OnClickRepeatListener {
        void onCursorPressed(View v);

        void onCursorClick(View v);
    }

    /** Pause between repeated clicks while held. */
    public static final long REPEAT_INTERVAL_MS = 50L;

    private OnClickRepeatListener listener;

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null && isPressed()) {
                listener.onCursorClick(RepeatClickImageView.this);
                postDelayed(this, REPEAT_INTERVAL_MS);
            }
        }
    };

    public RepeatClickImageView(Context context) {
        super(context);
    }

    public RepeatClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickRepeatListener(OnClickRepeatListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                listener.onCursorPressed(this);
                listener.onCursorClick(this);
                postDelayed(repeatRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                removeCallbacks(repeatRunnable);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(repeatRunnable);
        super.onDetachedFromWindow();
    }
}
