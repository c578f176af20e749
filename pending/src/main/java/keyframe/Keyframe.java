/*
 * Describes one animation segment: start and end values, the frames where the segment begins and
 * ends, and either one interpolator or separate x and y interpolators. getStartProgress and
 * getEndProgress turn those frames into progress fractions using the composition's m() and d()
 * results, and cache each result on first use. A keyframe without a composition reports the fixed
 * range 0 to 1.
 */
package keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import cc.galvizo.android.remote.component.lottie.f_2;

public class Keyframe<T> {
    public final f_2 composition;

    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final Interpolator yInterpolator;
    public final Interpolator xInterpolator;
    public final float startFrame;
    public Float endFrame;

    public final float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        // Float.MIN_VALUE marks the cache as empty. For example, startFrame 30 with m() 10 and d()
        // 40 gives (30 - 10) / 40 = 0.5.
        if (startProgressCache == Float.MIN_VALUE) {
            startProgressCache = (startFrame - composition.m()) / composition.d();
        }
        return startProgressCache;
    }

    public float startProgressCache = Float.MIN_VALUE;

    public final float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgressCache == Float.MIN_VALUE) {
            // With no end frame, the segment runs to the end, so its end progress is 1.
            if (endFrame == null) {
                endProgressCache = 1f;
            } else {
                float startProgress = getStartProgress();
                // Adds the segment length as a fraction of d(). Continuing the example, endFrame
                // 50 adds 20 / 40 = 0.5, for an end of 1.0.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.d();
                endProgressCache = startProgress + durationProgress;
            }
        }
        return endProgressCache;
    }

    public float endProgressCache = Float.MIN_VALUE;
    public int startColorInt = 784923401;
    public int endColorInt = 784923401;
    public float startProgress = -3987645.8f;
    public float endProgress = -3987645.8f;
    public PointF startControlPoint = null;
    public PointF endControlPoint = null;

    public Keyframe(f_2 composition, T startValue, T endValue, Interpolator interpolator,
             float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * For point values with separate x and y interpolators. Because the PointF arguments are cast
     * to T without a check, a mismatched T fails only where the value is later read as T.
     */
    public Keyframe(f_2 composition, PointF startValue, PointF endValue,
             Interpolator interpolator, Interpolator xInterpolator,
             Interpolator yInterpolator, float startFrame, Float t) {
        this.composition = composition;
        this.startValue = (T) startValue;
        this.endValue = (T) endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = t;
    }

    /**
     * Leaves interpolator and endFrame null, so getEndProgress returns 1 whenever a composition is
     * present.
     */
    public Keyframe(f_2 composition, Object startValue, Object endValue,
                    Interpolator xInterpolator,
                    Interpolator yInterpolator, float startFrame) {
        this.composition = composition;
        this.startValue = (T) startValue;
        this.endValue = (T) endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    /**
     * Creates a fixed value with no composition. Its start and end values are the same, its frames
     * run from Float.MIN_VALUE to Float.MAX_VALUE, and the progress getters return 0 and 1.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Returns true if this keyframe has no interpolators.
     */
    public final boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public final String toString() {
        String sb = "Keyframe" + "{" + "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
        return sb;
    }
}
