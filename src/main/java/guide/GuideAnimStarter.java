/*
 * Starts the guide slideshow after layout; later passes do nothing because showNextImage leaves
 * imageIndex above zero.
 */
package guide;

import android.view.ViewTreeObserver;

public final class GuideAnimStarter implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EnableGuideFragment fragment;

    public GuideAnimStarter(EnableGuideFragment enableGuideFragment) {
        this.fragment = enableGuideFragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        EnableGuideFragment enableGuideFragment = this.fragment;
        if (enableGuideFragment.imageIndex == 0) {
            EnableGuideFragment.showNextImage(enableGuideFragment);
        }
    }
}
