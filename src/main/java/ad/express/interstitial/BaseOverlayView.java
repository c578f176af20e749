/*
 * Shared base for the overlay: the constructor records the screen and source sizes and the
 * listener, then derives adType and muted from the request. It then calls buildLayout, which
 * subclasses override to build their views. Because buildLayout runs inside this constructor,
 * subclass field initializers have not yet run at that point. The class also holds the countdown
 * state, handler and ticker used by the subclass.
 */
package ad.express.interstitial;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.galvizo.android.remote.container.adrequest.AdRequest2;

import progress.CircleTextView;

public class BaseOverlayView extends RelativeLayout {
    public final Context context;
    public final AdRequest2 adRequest;
    public final int height;
    public final int width;
    public final int sourceWidth;
    public final int sourceHeight;
    public final int adType;
    public final boolean muted;
    public final AdEventListener adListener;
    public CircleTextView countdownView;
    public ImageView closeButton;
    /**
     * Milliseconds between ticker runs.
     */
    public final int interval = 200;
    public AdVideoPlayer player;
    public long duration;
    /**
     * Field initializers run before the constructor body, so the handler and ticker already exist
     * when buildLayout posts the ticker.
     */
    public final Handler handler = new Handler();
    public boolean timerStarted = false;
    /**
     * The cast requires every instance to be an AdBannerView; any other subclass throws
     * ClassCastException during construction.
     */
    public final ProgressTicker tickRunnable = new ProgressTicker((AdBannerView) this);

    public BaseOverlayView(
            Context context,
            AdRequest2 adRequest,
            int sourceWidth,
            int sourceHeight,
            AdEventListener adListener
    ) {

        super(context);
        this.context = context;
        this.adRequest = adRequest;
        height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        // 2 only for a video creative with a non-empty URL; a null request, another creative type
        // or an empty URL gives 1.
        adType = adRequest != null && adRequest.getCreativeType().getValue().equals("video") && !TextUtils.isEmpty(adRequest.getVideoUrl())
                ? 2 : 1;
        // True only when getMute returns exactly "true", compared case-sensitively; a null request
        // gives false.
        muted = adRequest != null && "true".equals(adRequest.getMute());
        this.adListener = adListener;
        buildLayout();
    }

    // Subclasses build their view hierarchy here; the base class has none.
    public void buildLayout() {
        throw null;
    }
}
