package anim;

import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

/** Interpolators shared by the keyboard's item animations. */
public final class AnimationInterpolators {
    /** The click pop of an emoji/sticker item: out to the animation's end scale and back in one run. */
    public static final Interpolator EMOJI_SCALE = new CycleInterpolator(0.5f);

    private AnimationInterpolators() {
    }
}
