package ad.express.interstitial;

/** What the ad's video player tells its owner; each step is optional to handle. */
public interface VideoPlayerListener {
    default void onVideoStart() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError(int what) {
    }
}
