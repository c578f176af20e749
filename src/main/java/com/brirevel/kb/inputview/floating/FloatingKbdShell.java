package com.brirevel.kb.inputview.floating;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.theme.ThemeConfig;

/**
 * The frame around the floating keyboard: the drag listener marks it pressed while it is dragged and
 * settles it when the drag ends; a touch on the keys clears its highlight. Its border takes the theme's colour.
 */
public class FloatingKbdShell extends FrameLayout {
    public boolean highlighted;
    public boolean pressed;
    public Animator settleAnimator;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingKbdShell(Context context) {
        this(context, null);
    }

    public FloatingKbdShell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFF4A90E2);
    }

    public void applyTheme(ThemeConfig theme) {
        setBackgroundColor(theme.getColor("convenient", "background"));
        borderPaint.setColor(theme.getColor("candidate", "highlight_color"));
        invalidate();
    }

    /** Lets go of the pressed look and fades the shell back to full opacity, highlighted until keys are touched. */
    public void onDragEnded() {
        pressed = false;
        highlighted = true;
        settleAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1f).setDuration(200L);
        settleAnimator.start();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed || highlighted) {
            float half = borderPaint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
