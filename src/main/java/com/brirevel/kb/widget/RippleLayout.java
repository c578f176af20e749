package com.brirevel.kb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout that draws a growing, fading circle from its centre behind its children, to point the
 * user at a new control. Each round ends with the complete listener; it repeats while enabled.
 */
public class RippleLayout extends FrameLayout {
    public interface OnRippleCompleteListener {
        void onComplete(RippleLayout layout);
    }

    private static final long DURATION = 1200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;
    private boolean animEnabled;
    private OnRippleCompleteListener completeListener;

    public RippleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public static void hideHandGuide(View handGuide) {
        if (handGuide != null) {
            handGuide.clearAnimation();
            handGuide.setVisibility(View.GONE);
        }
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        completeListener = listener;
    }

    public boolean isAnimEnabled() {
        return animEnabled;
    }

    public void setAnimEnabled(boolean enabled) {
        animEnabled = enabled;
        if (enabled) {
            startRound();
        } else if (animator != null) {
            animator.cancel();
            animator = null;
            fraction = 0f;
            invalidate();
        }
    }

    private void startRound() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                fraction = 0f;
                if (completeListener != null) {
                    completeListener.onComplete(RippleLayout.this);
                }
                if (animEnabled && isAttachedToWindow()) {
                    startRound();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction > 0f) {
            float radius = Math.max(getWidth(), getHeight()) / 2f * fraction;
            int baseAlpha = paint.getAlpha();
            paint.setAlpha((int) (baseAlpha * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
            paint.setAlpha(baseAlpha);
        }
    }
}
