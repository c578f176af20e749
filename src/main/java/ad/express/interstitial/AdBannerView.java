/*
 * Builds an ad card overlay: a translucent backdrop with a centered, rounded white square holding
 * a media area, an icon, a title, a description, an install button, an ad logo, a close button and
 * a countdown. The media area is a static image for adType 1 and otherwise a video player with a
 * mute button and a click overlay. Views are tied together by fixed numeric ids used in
 * RelativeLayout rules, and each created view is handed to the listener with its id and
 * "event_action_create". The whole build runs from the base constructor through buildLayout, which
 * ends by starting the countdown ticker.
 */
package ad.express.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cc.galvizo.android.R;
import app.util.DensityUtil;
import cc.galvizo.android.remote.container.adrequest.AdRequest2;

import suggest2.ActionClickListener;

import progress.CircleTextView;

import res.image.loader.ImageResources;

import rounded.RoundedBackgroundView;


public class AdBannerView extends BaseOverlayView {
    /**
     * Side of the square card in pixels, 80% of the smaller screen dimension, set by addContainer:
     * a 1080 by 2340 screen gives (int)(1080 * 0.8) = 864.
     */
    public int squareSize;
    /**
     * Card height, set equal to squareSize; for narrower sources addContentLayout uses half of it
     * as the media height.
     */
    public int squareHeight;
    /**
     * Rounded white card, id 9999, that holds every other view; its click listener reports clicks
     * on the card.
     */
    public RoundedBackgroundView container;
    /**
     * Media area, id 10000; the icon, the title and the ad logo are positioned against it.
     */
    public RelativeLayout contentLayout;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public RoundedBackgroundView installButton;
    /**
     * Transparent view over the player that reports clicks; it is created only together with the
     * video player.
     */
    public View clickOverlay;
    /**
     * Created only on the video path; its click handler switches the player's mute state.
     */
    public ImageView muteButton;

    /**
     * All views are built during the super call, through buildLayout, before this constructor's
     * body runs. These fields get their values there, so adding an initializer to any of them
     * would reset it once the super call returns.
     */
    public AdBannerView(Context context, AdRequest2 adRequest, int sourceWidth, int sourceHeight, AdEventListener adListener) {
        super(context, adRequest, sourceWidth, sourceHeight, adListener);
    }

    @Override
    public void buildLayout() {
        // Translucent gray backdrop across the whole overlay, behind the card.
        this.setBackgroundColor(Color.parseColor("#7d7F7F7F"));
        // Order matters: addContainer sets container, squareSize and squareHeight, which
        // addContentLayout reads, and contentLayout must exist before media or countdown views go
        // into it.
        addContainer();
        addContentLayout();
        // adType is 1 unless the request is a video creative with a non-empty URL. Type 1 gets a
        // plain image view; type 2 gets the player with its controls and a countdown.
        if (adType == 1) {
            addVideoView();
        } else {
            addVideoPlayer();
            addCountdown();
        }
        // add icon
        this.iconView = new ImageView(context);
        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(10004, "event_action_create", this.iconView);
        }
        // A 28 dp square icon, wrapped in a card with elevation and rounded corners, sits below
        // the media area at the left with an 11 dp inset.
        int size = DensityUtil.dpToPx(context, 28f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(DensityUtil.dpToPx(context, 11f), DensityUtil.dpToPx(context, 6f), 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10000);

        CardView cardView = new CardView(context, null);
        cardView.setCardElevation(DensityUtil.dpToPx(context, 4f));
        cardView.setRadius(DensityUtil.dpToPx(context, 8f));
        // The id goes on the card rather than the image because the title and the text area anchor
        // to 10004.
        cardView.setId(10004);
        cardView.addView(this.iconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.container.addView(cardView, layoutParams);

        // add top title
        this.titleView = new TextView(context);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.titleView.setId(10005);
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.setTextColor(Color.parseColor("#1F1F1F"));
        this.titleView.setGravity(Gravity.CENTER);
        titleView.setText("title");
        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(10005, "event_action_create", this.titleView);
        }

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right of the icon card and below the media area, so the title shares the icon's row.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 10004);
        layoutParams.setMargins(DensityUtil.dpToPx(context, 7f), DensityUtil.dpToPx(context, 8f), 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10000);
        this.container.addView(this.titleView, layoutParams);

        float cornerRadius = 21f;
        this.installButton = new RoundedBackgroundView(context, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, "#3389FD");
        this.installButton.setId(10009);
        // Full-width, 32 dp tall button pinned to the card's bottom with 11 dp side insets and an
        // 8 dp bottom inset; id 10009 lets the text area sit above it.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 32f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(DensityUtil.dpToPx(context, 11f), 0, DensityUtil.dpToPx(context, 11f), DensityUtil.dpToPx(context, 8f));
        this.container.addView(this.installButton, layoutParams);

        TextView installButtonText = new TextView(context);
        installButtonText.setText(R.string.galvizo_install_btn);
        installButtonText.setGravity(Gravity.CENTER);
        installButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        installButtonText.setTextColor(Color.WHITE);
        installButtonText.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.installButton.addView(installButtonText, layoutParams);

        // Fills the space between the icon card (10004) and the install button (10009), 12 dp in
        // from each side, and holds the description.
        RelativeLayout titleLayout = new RelativeLayout(context);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DensityUtil.dpToPx(context, 12f), 0, DensityUtil.dpToPx(context, 12f), 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10004);
        layoutParams.addRule(RelativeLayout.ABOVE, 10009);
        this.container.addView(titleLayout, layoutParams);

        this.descView = new TextView(context);
        this.descView.setText("desc");
        this.descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // At most two lines; longer text is cut with an ellipsis at the end.
        this.descView.setMaxLines(2);
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        this.descView.setTextColor(Color.parseColor("#1F1F1F"));
        this.descView.setId(10008);
        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(10008, "event_action_create", this.descView);
        }

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(this.descView, layoutParams);

        ImageView adLogo = new ImageView(context);
        adLogo.setId(10010);
        adLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 37f),
                DensityUtil.dpToPx(context, 16f)
        );
        // Aligns the 37 by 16 dp logo to the bottom-right corner of the media area, inset 5 dp
        // from the right and 6 dp from the bottom.
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10000);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10000);
        layoutParams.setMargins(0, 0, DensityUtil.dpToPx(context, 5f), DensityUtil.dpToPx(context, 6f));

        ImageResources.setImage(adLogo, "ic_white_ad_logo");

        this.container.addView(adLogo, layoutParams);

        addCloseButton();
        addCountdown();
        // Starts the countdown loop; ProgressTicker reposts itself on this handler every interval
        // (200 ms). The handler and the ticker are base-class field initializers, so they already
        // exist when this runs.
        handler.post(tickRunnable);
    }

    /**
     * Adds a 26 dp close button at the card's top right, 9 dp in, and stores it in the base-class
     * field. Its clicks go to an ActionClickListener built with this view and the value 3.
     */
    public final void addCloseButton() {
        this.closeButton = new ImageView(context);
        this.closeButton.setId(10003);
        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(10003, "event_action_create", this.closeButton);
        }
        closeButton.setOnClickListener(new ActionClickListener(this, 3));
        ImageResources.setImage(closeButton, "ic_white_cross_gray_round");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 26f),DensityUtil.dpToPx(context, 26f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, DensityUtil.dpToPx(context, 9f), DensityUtil.dpToPx(context, 9f), 0);
        this.container.addView(this.closeButton, layoutParams);
    }

    public void addContentLayout() {
        this.contentLayout = new RelativeLayout(context);
        // Id 10000 is the anchor for the icon, title and ad logo rules.
        contentLayout.setId(10000);
        // The division is done in doubles. With squareSize 864, a 1920x1080 source gives about
        // 1.78, so the height is (int)(864 / 1.78) = 486; a 1080x1080 source gives 1.0, so the
        // height is 864 / 2 = 432. A zero sourceHeight gives Infinity and height 0, while 0/0
        // gives NaN, which fails the test and takes half height.
        double sourceAspectRatio = (double) sourceWidth * 1.0 / (double) sourceHeight;
        int videoViewHeight;
        // Wide sources keep their aspect ratio, others take half of the container height.
        if (sourceAspectRatio >= 1.7) {
            videoViewHeight = (int) ((double) squareSize / sourceAspectRatio);
        } else {
            videoViewHeight = squareHeight / 2;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoViewHeight);
        container.addView(this.contentLayout, layoutParams);
    }

    /**
     * Static media for adType 1: an image view stretched to fill the media area, id 10014. This
     * method sets no image itself; it only hands the view to the listener.
     */
    public final void addVideoView() {
        ImageView video = new ImageView(context);
        video.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        video.setId(10014);
        this.contentLayout.addView(video, layoutParams);
        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(10014, "event_action_create", video);
        }
    }

    public final void addContainer() {
        float cornerRadius = 12f;
        this.container = new RoundedBackgroundView(context, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, "#FFFFFF");
        this.container.setId(9999);
        // Uses the smaller screen side so the square fits in both portrait and landscape.
        int smallerDimension = width > height ? height : width;
        this.squareSize = (int) (((double) smallerDimension) * 0.8d);
        this.squareHeight = squareSize;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(squareSize, squareHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(this.container, layoutParams);

        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(9999, "event_action_create", container);
        }
        // Clicks on the card that no child handles are reported with id 9999 and
        // "event_action_click"; with a null listener they do nothing.
        container.setOnClickListener(v -> {
            if (adListener != null) {
                ((AdEventListener) adListener).onViewEvent(9999, "event_action_click", container);
            }
        });
    }

    /**
     * Builds the 26 dp circular countdown at the top of the media area; ProgressTicker and
     * CountdownUpdate later write its text and progress.
     */
    public final void addCountdown() {
        CircleTextView.ShapeType shapeType = CircleTextView.ShapeType.CIRCLE;
        int borderWidth = DensityUtil.dpToPx(context, 2f);
        int padding = DensityUtil.dpToPx(context, 2f);
        this.countdownView = new CircleTextView(this.context);
        this.countdownView.backgroundColor = Color.BLACK;
        countdownView.backgroundAlpha = 0.5F;
        countdownView.borderColor = -7697782;
        // Each invalidate follows a direct field write so that the view redraws with the new
        // value.
        countdownView.invalidate();
        countdownView.padding = padding;
        countdownView.invalidate();
        countdownView.progressColor = Color.WHITE;
        countdownView.invalidate();
        countdownView.borderWidth = borderWidth;
        countdownView.invalidate();
        countdownView.setShape(shapeType);
        countdownView.setText("");
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(12f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this.context, 26F), DensityUtil.dpToPx(this.context, 26F));
        // Placed right of id 10002, the mute button. RelativeLayout resolves rules at layout time,
        // so the mute button can be added later.
        lp.addRule(RelativeLayout.RIGHT_OF, 10002);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(DensityUtil.dpToPx(this.context, 8F), DensityUtil.dpToPx(this.context, 8F), 0, 0);
        this.contentLayout.addView(this.countdownView, lp);
        // Starts GONE; the ticker updates it whether or not it is visible.
        this.countdownView.setVisibility(View.GONE);
    }

    /**
     * Video media for adType 2: the player fills the media area and starts with the request's mute
     * setting, with a mute toggle and a click overlay on top.
     */
    public final void addVideoPlayer() {
        this.player = new AdVideoPlayer(context);
        this.player.setId(10001);
        this.contentLayout.addView(this.player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.player.setVideoMute(muted);

        this.player.setListener(new VideoPlayerListener() {

        });

        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(10001, "event_action_create", this.player);
        }

        // Right-aligned to the player (10001) with wrap-content height; its clicks are reported
        // with id 10013.
        clickOverlay = new View(context);
        clickOverlay.setId(10013);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10001);
        this.contentLayout.addView(clickOverlay, layoutParams);
        clickOverlay.setOnClickListener(v -> {
            if (adListener != null) {
                ((AdEventListener) adListener).onViewEvent(10013, "event_action_click", clickOverlay);
            }
        });

        this.muteButton = new ImageView(context);

        if (adListener != null) {
            ((AdEventListener) adListener).onViewEvent(10002, "event_action_create", this.muteButton);
        }

        // The initial icon follows the request's mute flag, matching the player's setting above.
        if (muted) {
            ImageResources.setImage(this.muteButton, "ic_white_voice_mute");
        } else {
            ImageResources.setImage(this.muteButton, "ic_white_voice");
        }
        // Toggles the player's mute state and the matching icon.
        this.muteButton.setOnClickListener(v -> {
            // Reads the player's live state rather than muted, which is final and holds only the
            // request's initial value.
            if (player.getMuteStatus()) {
                ImageResources.setImage(muteButton, "ic_white_voice");
                player.setVideoMute(false);
            } else {
                ImageResources.setImage(muteButton, "ic_white_voice_mute");
                player.setVideoMute(true);
            }
        });
        this.muteButton.setId(10002);
        // A 26 dp button with no alignment rules, so it sits at the media area's top left, 8 dp
        // in.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 26f), DensityUtil.dpToPx(context, 26f));
        layoutParams.setMargins(DensityUtil.dpToPx(context, 8f), DensityUtil.dpToPx(context, 8f), 0, 0);

        this.contentLayout.addView(this.muteButton, layoutParams);
    }

}
