package ad.express.interstitial;

import android.view.View;

/** Told of each view the ad view creates and each click on it, by view id and event action. */
public interface AdEventListener {
    void onViewEvent(int viewId, String eventAction, View view);
}
