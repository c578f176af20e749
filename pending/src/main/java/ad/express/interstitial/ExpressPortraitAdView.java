/*
 * Builds the portrait layout of an express interstitial over a semi-transparent grey background. A
 * content area with id 10000 is sized from the ad's aspect ratio. Beside it a second layout stacks
 * an icon card, a title and a description, and each is announced to the ad listener as a create
 * event so the container can fill it. An install button, an ad logo and a close button are then
 * added to the outer container, and the countdown runnable is posted last.
 */
package ad.express.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cc.galvizo.android.R;
import cc.galvizo.android.remote.container.adrequest.AdRequest2;
import app.util.DensityUtil;
import drawable.ImageResources;
import ui.RoundedBackgroundView;

public final class ExpressPortraitAdView extends AdBannerView {
    public RelativeLayout contentLayout2;

    public ExpressPortraitAdView(Context context, AdRequest2 adRequest, int sourceWidth, int sourceHeight, AdEventListener adListener) {
        super(context, adRequest, sourceWidth, sourceHeight, adListener);
    }

    @Override
    public void buildLayout() {
        setBackgroundColor(Color.parseColor("#7d7F7F7F"));
        addContainer();
        addContentLayout();
        // adType 1 gets only addVideoView, and every other type gets the video player plus a
        // countdown.
        if (adType == 1) {
            addVideoView();
        } else {
            addVideoPlayer();
            addCountdown();
        }

        contentLayout2 = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // This layout is anchored to the content area by id 10000, so addContentLayout must run
        // first. It spans from that area's right edge to the parent's right, shares its bottom,
        // and starts 42dp down.
        contentParams2.addRule(RelativeLayout.RIGHT_OF, 10000);
        contentParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentParams2.addRule(RelativeLayout.ALIGN_BOTTOM, 10000);
        contentParams2.setMargins(0, DensityUtil.dpToPx(context, 42), 0, 0);
        container.addView(contentLayout2, contentParams2);

        iconView = new ImageView(context);
        if(adListener != null){
            // The ImageView itself is passed with id 10004, and the card built below takes that
            // same id so the title can be placed under it.
            adListener.onEvent(10004, "event_action_create", iconView);
        }
        int imgWidth = DensityUtil.dpToPx(context, 65);
        int imgHeight = imgWidth;
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        // This top margin is in raw pixels, while the other sizes around it are converted from dp.
        imgParams.setMargins(0, 42, 0, 0);
        CardView iconCardView = new CardView(context,null);
        iconCardView.setRadius(DensityUtil.dpToPx(context, 16));
        iconCardView.setCardElevation(DensityUtil.dpToPx(context, 4));
        iconCardView.setId(10004);
        iconCardView.addView(iconView,new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout2.addView(iconCardView, imgParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        titleView.setId(10005);
        titleView.setMaxLines(1);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#1F1F1F"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("title");
        if(adListener != null){
            adListener.onEvent(10005, "event_action_create", titleView);
        }
        RelativeLayout.LayoutParams  titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is placed below the view with id 10004, which is the icon card, and centred
        // horizontally.
        titleParams.addRule(RelativeLayout.BELOW,10004);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(0,DensityUtil.dpToPx(context, 9),0, 0);
        contentLayout2.addView(titleView,titleParams);

        descView = new TextView(context);
        descView.setText("desc");
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // The description shows up to two lines and is cut with an ellipsis at the end.
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(Color.parseColor("#1F1F1F"));
        descView.setId(10008);
        if(adListener != null){
            adListener.onEvent(10008, "event_action_create", descView);
        }
        RelativeLayout.LayoutParams  descViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        descViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The description goes below the title, found by its id 10005, with 7dp margins on the
        // sides and top.
        descViewParams.addRule(RelativeLayout.BELOW,10005);
        descViewParams.setMargins(DensityUtil.dpToPx(context, 7),DensityUtil.dpToPx(context, 7), DensityUtil.dpToPx(context, 7),0);
        contentLayout2.addView(descView,descViewParams);

        installButton = new RoundedBackgroundView(context, new float[]{21.0f, 21.0f, 21.0f, 21.0f, 21.0f, 21.0f, 21.0f, 21.0f}, "#3389FD");
        installButton.setId(10009);
        // The install button belongs to the outer container, not the side layout: it spans the
        // full width less 11dp on each side, is 35dp tall, and sits 9dp above the bottom.
        RelativeLayout.LayoutParams installButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 35));
        installButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        installButtonParams.setMargins(DensityUtil.dpToPx(context, 11), 0,DensityUtil.dpToPx(context, 11),DensityUtil.dpToPx(context, 9));
        container.addView(installButton, installButtonParams);

        TextView installButtonTxv = new TextView(context);
        installButtonTxv.setText(R.string.galvizo_install_btn);
        installButtonTxv.setGravity(Gravity.CENTER);
        installButtonTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        installButtonTxv.setTextColor(Color.WHITE);
        installButtonTxv.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        installButton.addView(installButtonTxv,lp);


        ImageView adLogo = new ImageView(context);
        adLogo.setId(10010);
        adLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams adLogoParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context,37),
                DensityUtil.dpToPx(context,16));
        // The logo sits on the content area's lower-left corner, 5dp in from the left and 6dp up
        // from the bottom.
        adLogoParams.addRule(RelativeLayout.ALIGN_LEFT, 10000);
        adLogoParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10000);
        adLogoParams.setMargins(DensityUtil.dpToPx(context,5), 0, 0, DensityUtil.dpToPx(context,6));
        ImageResources.Loader.INSTANCE.setDrawable(adLogo, "ic_white_ad_logo");

        container.addView(adLogo, adLogoParams);
        addCloseButton();
        // Posted last so the countdown starts only once every view, including the close button, is
        // in place.
        handler.post(countdownRunnable);
    }

    @Override
    public void addContentLayout() {
        contentLayout = new RelativeLayout(context);
        contentLayout.setId(10000);
        // Multiplying by 1.0 forces floating-point division, since integer division would give 0
        // for any portrait ad. For a 720 by 1280 ad the ratio is 0.5625; with squareHeight at 1000
        // px and 52dp at 104 px, the width is (int)(0.5625 * 896) = 504 px. The height is
        // squareSize less 52dp.
        double widthPercent = sourceWidth * 1.0 / sourceHeight;
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams((int) (widthPercent * (squareHeight - DensityUtil.dpToPx(context, 52))),
                squareSize - DensityUtil.dpToPx(context, 52));
        container.addView(contentLayout, contentParams);
    }
}
