/*
 * Builds and starts native ad requests of two kinds, "feed" and "pvideo", either as direct loads
 * or through a bid-token flow. Each call picks a placement ID and bid floor from the per-call
 * RequestParameters, falls back to the manager's defaults, and configures a new NativeAdRequest.
 * The bid-token getters store the parameters they used in requestParameters. The loadBidAdFor
 * methods reuse those stored parameters, so a token call is expected first; without one, null is
 * passed and an empty built set is used instead.
 */
package cc.galvizo.android.proxy.api;

import android.content.Context;
import android.text.TextUtils;

import ads.crash.NativeAdRequest;
import ads.crash.PushChannelUtil;

import java.util.List;

public class GalviZoNativeManager {
    public static final String TAG = "GalviZoNativeManager";
    public static final int DEFAULT_TIMEOUT = 8000;

    public final Context context;
    public final String defaultPlacementId;
    public boolean secure;
    /**
     * Defaults to DEFAULT_TIMEOUT (8000) when no timeout is given; the same value is passed to
     * every NativeAdRequest this manager creates.
     */
    public int timeout;

    public String appSid;
    public int bidFloor;                        // 底价，优先级低于RequestParams
    public boolean cacheVideoOnlyWifi = false;  // 是否只在wifi环境下缓存视频广告
    /**
     * Holds the parameters from the most recent token call of either kind, so a feed token call
     * followed by a portrait-video bid load reuses the feed parameters.
     */
    public RequestParameters requestParameters; // 缓存RequestParams

    public GalviZoNativeManager(Context context, String placementId) {
        this(context, placementId, DEFAULT_TIMEOUT);
    }

    public GalviZoNativeManager(Context context, String placementId, int timeout) {
        // Constructors that take no secure flag pass true.
        this(context, placementId, true, timeout);
    }

    public GalviZoNativeManager(Context context, String placementId, boolean secure) {
        this(context, placementId, secure, DEFAULT_TIMEOUT);
    }

    public GalviZoNativeManager(Context context, String placementId, boolean secure, int timeout) {
        // -1 marks "no manager-level floor"; resolveBidFloor returns it when the request gives no
        // positive floor.
        this.bidFloor = -1;
        this.context = context;
        this.defaultPlacementId = placementId;
        this.secure = secure;
        this.timeout = timeout;
    }

    /**
     * Blank placement IDs fall through as well as null parameters: with a default of "P1", a
     * request ID of "" yields "P1" and "P2" yields "P2".
     */
    public final String resolvePlacementId(RequestParameters requestParameters) {
        if (requestParameters != null) {
            String placementId = requestParameters.getAdPlacementId();
            if (!TextUtils.isEmpty(placementId)) {
                return placementId;
            } else {
                return this.defaultPlacementId;
            }
        } else {
            return this.defaultPlacementId;
        }
    }

    /**
     * The floor is resolved before null parameters are replaced, so a null request gives the
     * manager floor. fetchBid is called and its result discarded, and only then is the supplied
     * token passed to setBid.
     */
    public final void requestBidAd(RequestParameters requestParameters, String type, String bidToken, FeedAdListener listener) {
        String realPlacementId = this.resolvePlacementId(requestParameters);
        NativeAdRequest req = new NativeAdRequest(this.context, realPlacementId, type, this.secure, timeout);
        // appSid is copied only when non-empty, so the request's own value stays otherwise.
        if (!TextUtils.isEmpty(this.appSid)) {
            req.appSid = this.appSid;
        }

        req.bidFloor = resolveBidFloor(requestParameters);
        req.cacheVideoOnlyWifi = this.cacheVideoOnlyWifi;
        // With a null listener the request's listener is left unset rather than wrapped.
        if (listener != null) {
            req.listener = new PushChannelUtil(listener);
        }
        if (requestParameters == null) {
            requestParameters = (new RequestParameters.Builder()).build();
        }
        req.setRequestParameters(requestParameters);
        req.fetchBid();
        req.setBid(bidToken);
    }

    /**
     * Only a positive request floor wins: request 0 with manager 50 returns 50, and request 30
     * returns 30.
     */
    public final int resolveBidFloor(RequestParameters requestParameters) {
        if (requestParameters != null) {
            int requestBid = requestParameters.getBidFloor();
            if (requestBid > 0) {
                return requestBid;
            } else {
                return bidFloor;
            }
        } else {
            return bidFloor;
        }
    }

    /**
     * Resolves the floor from the original argument, which may be null, while the request and the
     * cache receive the substituted empty parameters. Neither a listener nor the Wi-Fi video flag
     * is set, because only the token string is wanted.
     */
    public String getFeedBiddingToken(RequestParameters requestParameters) {
        String placementId = this.resolvePlacementId(requestParameters);
        NativeAdRequest req = new NativeAdRequest(this.context, placementId, "feed", this.secure, timeout);
        RequestParameters realParameters = requestParameters;
        if (realParameters == null) {
            realParameters = (new RequestParameters.Builder()).build();
        }

        if (!TextUtils.isEmpty(this.appSid)) {
            req.appSid = this.appSid;
        }

        req.bidFloor = resolveBidFloor(requestParameters);
        req.setRequestParameters(realParameters);
        // Caching here is what lets loadBidAdForFeed rebuild a request with the same targeting.
        this.requestParameters = realParameters;

        return req.fetchBid();
    }

    /**
     * Same as the feed token path, but for the "pvideo" type; it overwrites the same shared cache.
     */
    public String getPortraitVideoBiddingToken(RequestParameters requestParameters) {
        String placementId = this.resolvePlacementId(requestParameters);
        NativeAdRequest req = new NativeAdRequest(this.context, placementId, "pvideo", this.secure, timeout);
        RequestParameters realParameters = requestParameters;
        if (realParameters == null) {
            realParameters = (new RequestParameters.Builder()).build();
        }

        if (!TextUtils.isEmpty(this.appSid)) {
            req.appSid = this.appSid;
        }

        req.bidFloor = resolveBidFloor(requestParameters);
        req.setRequestParameters(realParameters);
        this.requestParameters = realParameters;

        return req.fetchBid();
    }

    /**
     * Unlike requestBidAd, this wraps the listener even when it is null.
     */
    public void loadFeedAd(RequestParameters requestParameters, FeedAdListener listener) {
        String adPlacementId = this.resolvePlacementId(requestParameters);
        NativeAdRequest req = new NativeAdRequest(this.context, adPlacementId, "feed", this.secure, timeout);
        req.listener = new PushChannelUtil(listener);
        // Normalizes an empty appSid to null, so the request always gets either a non-empty SID or
        // null.
        String theApId = !TextUtils.isEmpty(this.appSid) ? this.appSid : null;
        req.bidFloor = this.resolveBidFloor(requestParameters);

        req.cacheVideoOnlyWifi = this.cacheVideoOnlyWifi;
        if (requestParameters == null) {
            requestParameters = (new RequestParameters.Builder()).build();
        }

        req.appSid = theApId;
        req.setRequestParameters(requestParameters);
        req.load();
    }

    /**
     * Mirrors loadFeedAd with the "pvideo" ad type.
     */
    public void loadPortraitVideoAd(RequestParameters requestParameters, FeedAdListener listener) {
        String adPlacementId = this.resolvePlacementId(requestParameters);
        NativeAdRequest req = new NativeAdRequest(this.context, adPlacementId, "pvideo", this.secure, timeout);
        req.listener = new PushChannelUtil(listener);
        String theApId = !TextUtils.isEmpty(this.appSid) ? this.appSid : null;
        req.bidFloor = this.resolveBidFloor(requestParameters);
        req.cacheVideoOnlyWifi = this.cacheVideoOnlyWifi;
        if (requestParameters == null) {
            requestParameters = (new RequestParameters.Builder()).build();
        }

        req.appSid = theApId;
        req.setRequestParameters(requestParameters);
        req.load();
    }

    public void loadBidAdForFeed(String bidToken, FeedAdListener listener) {
        // Uses the cached parameters from the last token call, not parameters given here.
        this.requestBidAd(this.requestParameters, "feed", bidToken, listener);
    }

    public void loadBidAdForPortraitVideo(String bidToken, FeedAdListener listener) {
        this.requestBidAd(this.requestParameters, "pvideo", bidToken, listener);
    }

    public void setAppSid(String theApId) {
        this.appSid = theApId;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setCacheVideoOnlyWifi(boolean cacheVideoOnlyWifi) {
        this.cacheVideoOnlyWifi = cacheVideoOnlyWifi;
    }

    /**
     * Callback handed in by callers; every load path wraps it in a PushChannelUtil before
     * attaching it to the request.
     */
    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> nativeResponses);

        void onLpClosed();

        void onNoAd(int errorCode, String message, NativeResponse response);

        void onNativeFail(int errorCode, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
