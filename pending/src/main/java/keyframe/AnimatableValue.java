/*
 * Holds a replaceable value and calls notifyValueChanged on the attached animation host, if one is
 * set, whenever setValue runs. computeValueAt copies keyframe timing and progress into one
 * FrameInfo and passes it to getValue, which subclasses may override to derive a value. The base
 * getValue ignores that frame data and returns the stored value.
 */
package keyframe;

import animation.AnimationHost;

/**
 * Holds a value and notifies the attached animation when that value changes.
 */
public class AnimatableValue<T> {
    public T value;
    public AnimationHost<?, ?> animationBase;
    /**
     * The same FrameInfo is overwritten on every computeValueAt call, so a getValue override sees
     * only the current frame's data.
     */
    public final FrameInfo<T> frameInfo = new FrameInfo<>();

    public AnimatableValue() {
        this.value = null;
    }

    public AnimatableValue(T value) {
        this.value = value;
    }

    /**
     * Returns the value for the given frame information.
     */
    public T getValue(FrameInfo<T> frameInfo) {
        return value;
    }

    public final void setAnimation(AnimationHost<?, ?> animationBase) {
        this.animationBase = animationBase;
    }

    public final void setValue(T value) {
        this.value = value;
        if (animationBase != null) {
            animationBase.notifyValueChanged();
        }
    }

    public final T computeValueAt(float startFrame, float endFrame,
                           T startValue, T endValue, float linearInterpolation,
                           float startProgress, float endProgress) {
        frameInfo.startFrame = startFrame;
        frameInfo.endFrame = endFrame;
        frameInfo.startValue = startValue;
        frameInfo.endValue = endValue;
        frameInfo.linearInterpolation = linearInterpolation;
        frameInfo.startProgress = startProgress;
        frameInfo.endProgress = endProgress;
        return getValue(frameInfo);
    }
}
