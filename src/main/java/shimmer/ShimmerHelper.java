package shimmer;

import android.view.View;

/** Shimmer effect support for views that can shimmer (KeyboardRegion's shimmer setters). */
public final class ShimmerHelper {
    private ShimmerHelper() {
    }

    /** Told once the shimmering view is laid out and its animation can be set up. */
    public interface SetupCallback {
        void onSetupAnimation(View target);
    }
}
