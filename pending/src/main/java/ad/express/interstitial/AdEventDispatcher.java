/*
 * Runs one view event raised by an express interstitial ad view on the task runner and applies it
 * to the owning container. Create events fill the view with ad data chosen by the numeric id: a
 * video player gets the request and starts, image views load the icon or main picture URL, and
 * text views get the app name, the description or a rating. Click events do one of three things:
 * they hand the ad request to ClickHandler with extra params, they close the ad and post an
 * AdStopped status on the host's event bus, or they show an overlay dialog. Each branch checks the
 * view's type first, so an id paired with the wrong kind of view is ignored.
 */
package ad.express.interstitial;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import ad.click.ClickHandler;
import cc.galvizo.android.remote.container.adrequest.AdRequest2;
import cc.galvizo.android.remote.container.dex.DexAdData;
import common.StatusEvent;
import image.loader.ImageLoader;
import widget.OverlayDialog;
import widget.OverlayLayout;
import widget.RatingView;

public final class AdEventDispatcher implements Runnable {
    public final ExpressInterstitialAdContainer container;
    public final int eventId;
    public final String eventAction;
    public final View eventView;

    public AdEventDispatcher(ExpressInterstitialAdContainer container, int eventId, String eventAction, View eventView) {
        this.container = container;
        this.eventId = eventId;
        this.eventAction = eventAction;
        this.eventView = eventView;
    }

    @Override
    public void run() {
        ExpressInterstitialAdContainer owner = this.container;
        // TextUtils.equals tolerates null, so a null action matches neither branch and the run
        // does nothing.
        if( TextUtils.equals(eventAction, "event_action_create")){
            if (eventId == 10001) {
                // Both calls go through the cast, so only an AdVideoPlayer gets the data and is
                // started; any other view with this id is left alone.
                if(eventView instanceof AdVideoPlayer){
                    ((AdVideoPlayer) eventView).setData(new DexAdData(owner, owner.adRequest));
                    ((AdVideoPlayer) eventView).startView();
                }
            }else if (eventId == 10004) {
                if(eventView instanceof ImageView){
                    ImageLoader.getInstance(owner.context).display((ImageView) eventView, owner.adRequest.getIconUrl());
                }
            }else if (eventId == 10005) {
                if(eventView instanceof TextView){
                    ((TextView) eventView).setText(owner.adRequest.getAppName());
                }
            }else if (eventId == 10008) {
                if(eventView instanceof TextView){
                    ((TextView) eventView).setText(owner.adRequest.getDescription());
                }
            }else if (eventId == 10006 || eventId == 10007) {
                // Both rating ids share one branch, and the fixed 4.5 goes to whichever kind of
                // view arrives: a TextView shows the string "4.5" and a RatingView gets it as a
                // score.
                if(eventView instanceof TextView){
                    ((TextView) eventView).setText(String.valueOf(4.5));
                }
                if(eventView instanceof RatingView){
                    ((RatingView) eventView).setScore(4.5d);
                }
            }else if (eventId == 10014) {
                if(eventView instanceof ImageView){
                    ImageLoader.getInstance(owner.context).display((ImageView) eventView, owner.adRequest.getMainPictureUrl());
                }
            }
        }else if(TextUtils.equals(eventAction,"event_action_click")){
                // Ids 10013 and 9999 both trigger the ad click, and nothing happens unless the
                // container still holds both a request and a context.
                if (eventId == 10013 || eventId == 9999) {
                    boolean isDialogFrame = owner.dialogFrame;
                    AdRequest2 adRequest = owner.adRequest;
                    if (adRequest != null && owner.context != null) {
                        HashMap<String, Object> params = owner.buildParams(owner.host, adRequest);
                        // When buildParams gives null, an empty map is used instead so the two
                        // puts below still have a map to write into.
                        if (params == null) {
                            params = new HashMap<String, Object>();
                        }
                        params.put("dl_toast_text", owner.dlToastText);
                        params.put("use_dialog_frame", isDialogFrame);
                        // The container serves as the ClickHandler's owner and as the first
                        // argument to handleClick, and the params carry the container's toast text
                        // and dialog-frame flag.
                        new ClickHandler(owner).handleClick(owner, owner.adRequest, Boolean.TRUE, params, true);
                    }
                }else if (eventId == 10003) {
                    // closeAd runs before the status is posted, so the ad state is already
                    // released and the player stopped when listeners receive AdStopped.
                    owner.closeAd();
                    StatusEvent event = new StatusEvent("AdStopped");
                    owner.host.getEventBus().post(event);
                }else if(eventId == 10017){
                    try {
                        // The dialog is built on the context of the view that raised the event,
                        // not on the container's context.
                        Context context = eventView.getContext();
                        OverlayDialog overlayDialog = null;
                        try {
                            overlayDialog = new OverlayDialog(context);
                            //隐藏关闭按钮
                            View contentView = overlayDialog.getContentView();
                            if(contentView!=null){
                                View closebtn = contentView.findViewById(66);
                                if(closebtn!=null){
                                    closebtn.setVisibility(View.GONE);
                                }
                            }

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // One do-nothing listener is shared by the dialog and its layout, and the
                        // layout also receives the dialog's popup when the layout exists.
                        NoOpCloseListener closeListener = new NoOpCloseListener();
                        overlayDialog.closeListener = closeListener;
                        OverlayLayout layout = overlayDialog.layout;
                        if (layout != null) {
                            layout.popup = overlayDialog.popup;
                            layout.closeListener = closeListener;
                        }
                        overlayDialog.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        }
}
