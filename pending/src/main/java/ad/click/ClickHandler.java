/*
 * Routes an ad click to its target. It first queues every third-party click-tracking URL, then
 * chooses by the request's action type: 512 hands a deeplink to the app-open dispatcher, 2 opens a
 * store details page with fallbacks, and anything else opens a landing page in-app or through the
 * system. The tracker taken from the wrapped ad instance is stored in a field, and both the
 * deeplink callback and the final click report use it. Tracking URLs are queued before any
 * dispatch, so they are sent even when opening the target fails.
 */
package ad.click;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cc.galvizo.android.remote.container.XAdInstanceInfoExt;
import cc.galvizo.android.remote.container.adrequest.AdRequest2;
import cc.galvizo.android.remote.container.adrequest.LandingPageRequest;
import cc.galvizo.android.remote.container.landingpage.LandingPageManager;

import settings.AdInstanceWrapper;

import hq.EventBus;

import java.util.HashMap;

import jq.AppOpenDispatcher;
import jq.KeyboardStringsTable;
import jq.PathConstants;
import jq.UnverifiedTimeConsumer;

import lq.AdInstance;

import org.json.JSONException;
import org.json.JSONObject;

import net.jalvovia.UrlLoader;

/**
 * One instance can serve many clicks. The eventBus given at construction is also read by
 * StatusChangeCallback.
 */
public final class ClickHandler {
    /**
     * Overwritten at the start of each handleClick. The deeplink callback reads this field when it
     * fires, not when it is created, so a later click on the same handler changes which tracker
     * that callback reports to.
     */
    public PathConstants tracker;
    public final EventBus eventBus;

    public ClickHandler(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Does nothing when the wrapper, its ad instance or its tracker is null. When adRequest is
     * null it returns after that check, before queuing or dispatching anything. The params keys
     * lpShoubaiStyle, lpMurlStyle and needCharge steer the non-deeplink branches.
     */
    public final void handleClick(AdInstanceWrapper adInstance, final AdRequest2 adRequest, Boolean needCharge, HashMap<String, Object> params, boolean reportClick) {
        if (adInstance == null || adInstance.getAdInstance() == null) return;

        // 初始化 tracker
        tracker = adInstance.getAdInstance().getTracker();
        if (tracker == null) return;

        // 1. 第三方监测
        if (adRequest != null) {
            // Every URL is queued, whatever action follows.
            for (String url : adRequest.getThirdClickTrackingUrls()) {
                UrlLoader.getInstance().enqueueUrl(url);
            }
        }
        // 2. 业务逻辑分发
        if (adRequest == null) return;
        int actionType = adRequest.getActionType();

        // Deeplink (512)
        if (512 == actionType) {
            // On the deeplink path, AdUserClick is reported only when something calls onClick on
            // this callback. reportClick plays no part here.
            ClickCallback clickCallback = new ClickCallback() {
                @Override
                public void onClick() {
                    UnverifiedTimeConsumer event = new UnverifiedTimeConsumer("AdUserClick", 0, adRequest.getUniqueId());
                    tracker.track(event);
                }

                @Override
                public void onClickFlag(boolean isSupport) {
                }
            };
            try {
                String appPackageName = adRequest.getAppPackageName();
                String clickThroughUrl = adRequest.getClickThroughUrl();
                Context context = adInstance.getAdInstance().getContext();
                String deeplink = "";
                JSONObject adJson1;
                try {
                    // An unparsable app-open string is printed and leaves adJson1 null, so nothing
                    // is dispatched and no click is reported.
                    adJson1 = new JSONObject(adRequest.getAppOpenStrs());
                } catch (JSONException e) {
                    e.printStackTrace();
                    adJson1 = null;
                }

                if (adJson1 != null) {
                    // A missing page key gives an empty deeplink, which is still passed to the
                    // dispatcher.
                    deeplink = adJson1.optString("page", "");
                    AppOpenRequest request = new AppOpenRequest(this, clickThroughUrl, clickCallback, adJson1, adRequest,
                            context, deeplink, appPackageName, adInstance, params, needCharge);

                    AppOpenDispatcher.dispatch(adInstance.getAdInstance(), deeplink, adRequest, adJson1, request);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        } else {
            // 2：打开应用商店（排除 video_and_web 样式）
            if (2 == adRequest.getActionType() && (params == null || !params.containsKey("lpShoubaiStyle") || !params.get("lpShoubaiStyle").equals("video_and_web"))) {

                // 广告类型 (2)
                Context context = adInstance.getAdInstance().getContext();
                String googleMarketUrl = adRequest.getAppStoreLink();
                String packageName = adRequest.getAppPackageName();

                // 判断设备是否支持谷歌市场
                boolean isSupportedGoogleMarket = true;
                PackageManager packageManager = context.getPackageManager();
                try {
                    PackageInfo info = packageManager.getPackageInfo("com.android.vending", 0);
                    if (info == null) {
                        isSupportedGoogleMarket = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    isSupportedGoogleMarket = false;
                }
                // Upper-casing makes the brand substring check match in any letter case.
                String deviceModelName = Build.BRAND;
                boolean isOppo = false;
                if (!TextUtils.isEmpty(deviceModelName)) {
                    deviceModelName = deviceModelName.toUpperCase();
                    isOppo = deviceModelName.contains("OPPO");
                }
                Uri uri = Uri.parse(googleMarketUrl);
                // An id query parameter in the store link overrides the request's package name.
                // For example, a link ending in ?id=com.example.app yields com.example.app.
                String packageNameFromUri = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(packageNameFromUri)) {
                    packageName = packageNameFromUri;
                }
                // With no package name the original link is opened as it is. With one, uri becomes
                // the market details URI, and targetUri differs from it only on the matched brand,
                // where the alternate scheme is tried first.
                Uri targetUri = uri;
                if (!TextUtils.isEmpty(packageName)) {
                    uri = Uri.parse("market://details?id=" + packageName);
                    targetUri = uri;
                    if (isOppo) {
                        targetUri = Uri.parse("xxx://details?id=" + packageName);
                    }
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(targetUri);
                // Pins the intent to the store's deep-link handler activity, so the details page
                // opens there directly rather than through intent resolution.
                if (isSupportedGoogleMarket) {
                    intent.setPackage("com.android.vending");
                    intent.setComponent(new ComponentName("com.android.vending",
                            "com.google.android.finsky.activities.MarketDeepLinkHandlerActivity"));
                }
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // CLEAR_TASK is added only when the intent resolves to the store's handler
                // activity.
                if (!(context instanceof Activity)) {
                    // 关键之处，若 context 不是 activity ，则需要添加该 flag
                    PackageManager pm = context.getPackageManager();
                    ActivityInfo info = intent.resolveActivityInfo(pm, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null && info.name
                            .equals("com.google.android.finsky.activities.MarketDeepLinkHandlerActivity")) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Fallback order: targetUri first, then the market uri, then without the explicit
                // component. A failure of the last attempt is caught and printed.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    try {
                        // The first retry swaps in the market URI but keeps the explicit component
                        // and package.
                        intent.setData(uri);
                        context.startActivity(intent); // 先考虑market 再考虑浏览器
                    } catch (Exception e2) {
                        // Clears the explicit activity and the package set above.
                        intent.setComponent(null);
                        intent.setPackage(null);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }

            } else {
                // For action type 1, any open landing page is closed first. Tracker-created
                // listeners for its close and content-delivery events are then registered before
                // the page opens below.
                if (1 == adRequest.getActionType()) {
                    Context context = adInstance.getAdInstance().getContext();
                    if (tracker != null) {
                        LandingPageManager.getInstance(context).close();
                        EventBus appLpClosedEventBus = tracker.createEvent("AdLpClosed");
                        EventBus lpContentDeliveryEventBus = tracker.createEvent("lp_content_delivery");
                        LandingPageManager.getInstance(context).addEventListener("AdLpClosed", appLpClosedEventBus);
                        LandingPageManager.getInstance(context).addEventListener("lp_content_delivery", lpContentDeliveryEventBus);
                    }
                }
                String pageId = adInstance.getAdInstance().getPageId();
                // In-app pages go through LandingPageRequest, which takes adRequest cast to
                // XAdInstanceInfoExt. A request of any other type throws ClassCastException there.
                if (adRequest.isInapp()) {
                    AdInstance instance = adInstance.getAdInstance();
                    // The video_and_web and floating_video_and_web styles load getWebUrl and also
                    // pass lpMurlStyle. Every other in-app click loads the click-through URL and
                    // keeps only lpShoubaiStyle.
                    if (instance != null && params != null && params.containsKey("lpShoubaiStyle")
                            && ("video_and_web".equals(params.get("lpShoubaiStyle")) || "floating_video_and_web".equals(params.get("lpShoubaiStyle")))) {

                        LandingPageRequest request = new LandingPageRequest(instance, pageId, (XAdInstanceInfoExt) adRequest, adRequest.getWebUrl());
                        request.shoubaiStyle = (String) params.get("lpShoubaiStyle");
                        request.murlStyle = (String) params.get("lpMurlStyle");
                        request.start(instance.getReferrer());

                    } else {
                        String url = adRequest.getClickThroughUrl();
                        LandingPageRequest request = new LandingPageRequest(adInstance.getAdInstance(), pageId, (XAdInstanceInfoExt) adRequest, url);
                        if (params != null && params.containsKey("lpShoubaiStyle")) {
                            request.shoubaiStyle = (String) params.get("lpShoubaiStyle");
                        }
                        String referrer = "";
                        if (adInstance.getAdInstance() != null) {
                            referrer = adInstance.getAdInstance().getReferrer();
                        }
                        request.start(referrer);
                    }
                } else {
                    Context context = adInstance.getAdInstance().getContext();
                    KeyboardStringsTable.openUrl(context, adRequest.getClickThroughUrl());
                }

                // A needCharge entry in params replaces the argument. A Boolean is used as it is;
                // a String goes through Boolean.parseBoolean, so anything but "true" in any letter
                // case gives false. Values of other types leave the argument unchanged.
                if (params != null && params.containsKey("needCharge")) {
                    Object needChargeObj = params.get("needCharge");
                    if (needChargeObj instanceof Boolean) {
                        needCharge = (Boolean) needChargeObj;
                    } else if (needChargeObj instanceof String) {
                        needCharge = Boolean.parseBoolean((String) needChargeObj);
                    }
                }
            }
            // The click event is reported here, for app-store and landing-page clicks alike, only
            // when reportClick is set.
            if (reportClick) {
                // 发送广告点击事件
                UnverifiedTimeConsumer mRequestLoginEvent = new UnverifiedTimeConsumer("AdUserClick", 0, adRequest.getUniqueId());
                tracker.track(mRequestLoginEvent);
            }
        }
    }
}
