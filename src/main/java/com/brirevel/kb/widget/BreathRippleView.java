package com.brirevel.kb.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A step button of the enable guide that "breathes" (a slow pulse) while it is the active step.
 */
public class BreathRippleView extends FrameLayout {
    private static final float PULSE_SCALE = 1.04f;
    private ObjectAnimator breathAnimator;

    public BreathRippleView(Context context) {
        this(context, null);
    }

    public BreathRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isAnimEnabled() {
        return breathAnimator != null && breathAnimator.isStarted();
    }

    public void setAnimEnabled(boolean enabled) {
        if (enabled) {
            if (isAnimEnabled()) {
                return;
            }
            breathAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat(SCALE_X, 1f, PULSE_SCALE),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f, PULSE_SCALE));
            breathAnimator.setDuration(800L);
            breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
            breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
            breathAnimator.start();
        } else {
            stopBreath();
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        stopBreath();
    }

    private void stopBreath() {
        if (breathAnimator != null) {
            breathAnimator.cancel();
            breathAnimator = null;
        }
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBreath();
        super.onDetachedFromWindow();
    }
}
