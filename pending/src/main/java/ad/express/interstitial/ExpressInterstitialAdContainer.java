/*
 * Drives one express interstitial ad through show, render and close for its AdHost. showAd reads
 * the host config and the ad JSON. It then shows the ad in one of two ways: inside a
 * FullScreenDialog built on an activity, or by moving the host container into an AppContext and
 * posting StartRewardVideoRunnable to launch an activity. addAdView picks a portrait or banner
 * view from the ad's w and h and routes every view event through AdEventDispatcher on the task
 * runner. releaseAdState sets state to 2, which turns any later showAd into a no-op, and closeAd
 * also stops the player and tears down the dialog or activity on the task runner.
 */
package ad.express.interstitial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import common.TaskRunner;
import core.AdHost;
import errors.ErrorCode;
import launcher.ActivityHolder;
import player.VideoPlayer;
import settings.AdContainer;
import task.Callback;
import task.Scheduler;

public final class ExpressInterstitialAdContainer extends AdContainer {
    /**
     * Sent as dl_toast_text with each click that AdEventDispatcher builds.
     */
    public final String dlToastText = "";
    public FullScreenDialog dialogWrapper;
    public AppContext dialogContainer;
    /**
     * Set from the use_dialog_container config flag in showAd, and it decides whether closeAd
     * dismisses the dialog or finishes the activity.
     */
    public boolean useDialogContainer = false;
    /**
     * Filled in by StartRewardVideoRunnable, and closeAd finishes its activity and then clears it
     * together with dialogContainer.
     */
    public ActivityHolder activityHolder;
    /**
     * Forwarded as use_dialog_frame in the click params.
     */
    public boolean dialogFrame = false;
    public AdBannerView adView;

    public ExpressInterstitialAdContainer(AdHost host) {
        super(host);
    }

    @Override
    public void onShowAd() {
        super.onShowAd();
        initAdView();
    }

    @Override
    public void onHideAd() {
        super.onHideAd();
        releaseAdState();
    }

    @Override
    public void initName() {
        this.name = "ExpressInterstitialAdContainer";
    }

    @Override
    public void releaseAdState() {
        // State 2 is the value showAd checks for, so once released this container never shows
        // again.
        state = 2;
        super.releaseAdState();
    }

    public void addAdView() {
        try {
            if (host == null)
                return;

            if (adRequest == null || adRequest.getOriginJsonObject() == null) {
                return;
            }
            ViewGroup container = host.getContainer();

            // Events are posted rather than handled inline, so all dispatching runs on the task
            // runner.
            AdEventListener listener = new AdEventListener() {
                @Override
                public void onViewEvent(final int viewId, final String eventAction, final View view) {
                    TaskRunner.post(new AdEventDispatcher(ExpressInterstitialAdContainer.this, viewId, eventAction, view));
                }
            };
            JSONObject originJsonObject = adRequest.getOriginJsonObject();
            int height = 0;
            int width = 0;
            // If either key is missing or unreadable its value stays 0, and with both missing the
            // ad is 0 by 0, which selects the banner view below.
            try {
                height = originJsonObject.getInt("h");
                width = originJsonObject.getInt("w");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only an ad strictly taller than wide gets the portrait layout, as with w=720 and
            // h=1280, while a square ad such as 600 by 600 gets AdBannerView.
            if (height>width){
                adView = new ExpressPortraitAdView(context,adRequest,width,height,listener);
            }else {
                adView = new AdBannerView(context,adRequest,width,height, listener);
            }

            container.addView(adView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        } catch (Throwable e) {
            e.printStackTrace();
            closeAd();
        }
    }



    public void closeAd() {
        // The state is released and the player stopped immediately, while the dialog or activity
        // teardown is posted to the task runner.
        releaseAdState();
        stopAdView();
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (useDialogContainer) {
                        if (dialogWrapper != null) {
                            Dialog dialog = dialogWrapper.dialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    } else {
                        if (activityHolder != null) {
                            Activity activity = activityHolder.activity;
                            activity.finish();
                            // Clearing both references means a repeated close does nothing on this
                            // branch, because activityHolder is then null.
                            activityHolder = null;
                            dialogContainer = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyAd() {
        super.onDestroyAd();
        closeAd();
    }

    @TargetApi(4)
    @Override
    public void showAd() {
        // State 2 is set by releaseAdState, so a hidden or closed container ignores further show
        // calls.
        if (state != 2) {
            try {
                if (adRequest == null || context == null)//direct return
                    return;

                adRequest.setActionOnlyWifi(false);
                JSONObject originJsonObject = this.adRequest.getOriginJsonObject();
                JSONObject config = host.getConfig();
                // The ad JSON's dl_dialog takes precedence over the host config. With
                // use_dialog_frame true and no dl_dialog key, the default is 1 and dialogFrame is
                // true; dl_dialog 0 makes it false whatever the config says, and only exactly 1
                // counts as true.
                int defaultDialogFrame = config.optBoolean("use_dialog_frame", false) ? 1 : 0;
                useDialogContainer = config.optBoolean("use_dialog_container", false);
                dialogFrame = originJsonObject.optInt("dl_dialog", defaultDialogFrame) == 1;
                Rect rect = new Rect();
                AppContext containerImp = null;
                if (!useDialogContainer) {
                    containerImp = new AppContext(context);
                    dialogContainer = containerImp;
                } else {
                    // The container's own activity is preferred over the host's, and when neither
                    // exists no dialog is created, so nothing is shown on the dialog path.
                    Activity realActivity = activity;
                    if (realActivity == null) {
                        realActivity = host.getActivity();
                    }

                    if (realActivity != null) {
                        dialogWrapper = new FullScreenDialog(realActivity);
                    }
                }


                if (containerImp != null) {
                    containerImp.getWindowVisibleDisplayFrame(rect);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // The host container is detached from any earlier parent first, because an
                    // Android view can have only one parent at a time.
                    if (host.getContainer() != null && host.getContainer().getParent() != null) {//may have been added
                        if (host.getContainer().getParent() instanceof ViewGroup)
                            ((ViewGroup) host.getContainer().getParent()).removeView(host.getContainer());
                    }
                    containerImp.addView(host.getContainer(), lp);
                }

                // These steps run on both paths, so the host container must exist here; any
                // exception in this try is reported through reportError.
                host.getContainer().setBackgroundColor(Color.TRANSPARENT);
                host.getContainer().setFocusableInTouchMode(true);
                host.getContainer().setFocusable(true);
                host.getContainer().requestFocus();


                Context startActivityContext = this.context;
                ActivityHolder.Listener startLis = new ActivityHolder.Listener() {
                };
                if (useDialogContainer) {
                    if (dialogWrapper != null) {
                        // On the dialog path the ad view is attached before the dialog is shown,
                        // while the activity path adds no view here.
                        addAdView();
                        Dialog dialog = dialogWrapper.dialog;
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                } else {
                    if (startActivityContext != null && dialogContainer != null) {
                        // The activity launch is posted, and only when an AppContext was created
                        // for it.
                        TaskRunner.post(new StartRewardVideoRunnable(this, startLis, startActivityContext));
                    }
                }
            } catch (Exception e) {
                reportError(ErrorCode.MCACHE_FETCH_FAILED, "exception=" + Log.getStackTraceString(e));
            }

            // Binding the request and setting the track id are scheduled whether or not the show
            // steps above succeeded.
            Scheduler.getInstance().schedule(
                    new Callback() {

                        @Override
                        public Object call() {
                            bindRequest(adRequest);
                            setTrackId(host.getAdInfo().getUniqueId());
                            return null;
                        }
                    }, 1);
        }
    }

    @Override
    public void stopAdView() {
        if (adView != null) {
            VideoPlayer player = adView.videoPlayer;
            if (player != null) {
                // The flags are cleared before stop and release, and the player reference is then
                // dropped, so a repeated call skips this part.
                player.playing = false;
                player.prepared = false;
                if (player.engine != null) {
                    player.stop();
                    player.engine.release();
                }
                adView.videoPlayer = null;
            }
            Handler handler = adView.handler;
            if (handler != null) {
                // Passing null removes every pending callback and message on the view's handler,
                // including the countdown that the portrait view posts.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

}
