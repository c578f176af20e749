/*
 * Shows the setup guide's activation prompt: a text with two characters appended, a sticker loaded
 * through Fresco, a close button and a pulsing activate button. onCreate builds the pulse
 * AnimatorSet, onAttachedToWindow starts it and onDestroy cancels it. Its listener is a
 * GuideActivateAnimatorListener given this activity. Tapping activate leads to AgreeGuideActivity
 * when consent is still needed, and otherwise to SkinIndexActivity with the notification_index
 * read in onCreate forwarded.
 */
package com.brirevel.kb.settings.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppFlavorConfig;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevel.kb.R;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.util.UiHandlerHolder;

import app.util.FrescoImageLoader;
import app.ui.BaseActivity;
import monitor.ClickTracker;

public class GuideActivateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent, 0 when absent, and passed on unchanged to SkinIndexActivity.
     */
    public int notificationIndex;
    public SimpleDraweeView stickerView;
    public TextView contentText;
    public ImageView activeButton;
    public AnimatorSet pulseAnimator;
    public Handler uiHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lifecycleHelper.onPageCreate();

        homeKeyListener = new HomeKeyListener() {
            @Override
            public final void onHomeKey() {
                finish();
            }
        };
        setContentView(R.layout.activity_guide_activate);
        contentText = findViewById(R.id.content);
        stickerView = findViewById(R.id.img);

        contentText.setText(getString(R.string.ime_guide_active_content) + "\uD83D\uDE02\uD83D\uDC4D");
        Uri uri = Uri.parse("res://com.brirevel.kb/" + R.drawable.guide_sticker);
        FrescoImageLoader.loadImageWithOptions(stickerView, uri, true, null, true);

        findViewById(R.id.btn_close).setOnClickListener(this);

        activeButton = findViewById(R.id.active_btn);
        activeButton.setOnClickListener(this);
        uiHandler = UiHandlerHolder.getUiHandler();

        // Both axes grow from 1.0 to 1.25 together, so the button scales up by a quarter over 1800
        // ms while the elastic interpolator makes it overshoot and settle.
        ObjectAnimator oaX =
                ObjectAnimator.ofFloat(activeButton, "scaleX", 1.0F, 0.25F + 1.0F);
        ObjectAnimator oaY =
                ObjectAnimator.ofFloat(activeButton, "scaleY", 1.0F, 0.25F + 1.0F);
        pulseAnimator = new AnimatorSet();
        pulseAnimator.setDuration(1800);
        pulseAnimator.setInterpolator(new ElasticOutInterpolator());
        pulseAnimator.playTogether(oaX, oaY);
        pulseAnimator.addListener(new com.brirevel.kb.settings.guide.GuideActivateAnimatorListener(this));

        Intent intent = getIntent();
        notificationIndex = intent.getIntExtra("notification_index", 0);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onViewClicked(view);
        int id = view.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.active_btn) {
            // When consent is still needed but the flavor flag IS_OPEN_AGREE_GUID is false, the
            // tap does nothing and this activity stays open.
            if (shouldShowAgreeGuide()) {
                if (AppFlavorConfig.IS_OPEN_AGREE_GUID) {
                    Intent intent = new Intent(this, AgreeGuideActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if an AgreeGuideActivity is already in the
                    // task, the activities above it are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, SkinIndexActivity.class);
                intent.putExtra("extra_entry", 17);
                intent.putExtra("extra_entry_type", 0);
                intent.putExtra("notification_index", notificationIndex);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        pulseAnimator.start();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelled so the listener does not run after destroy. The null argument removes every
        // pending callback and message on uiHandler.
        pulseAnimator.cancel();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Exponentially decaying sine, f(t) = 2^(-10t)·sin((t − 0.165)·2π/0.66) + 1. At t = 0 the sine
     * argument is −π/2, so f(0) = 0. Near t = 0.33 the sine peaks and f is about 1.1, the
     * overshoot. At t = 1 the factor 2^-10 is about 0.001, so f(1) is about 1.001.
     */
    public final class ElasticOutInterpolator implements Interpolator {
        @Override
        public final float getInterpolation(float input) {
            return (float) (Math.pow(2.0D, -10F * input)
                    * Math.sin((input - 0.165F) * 6.283185307179586D / 0.66F) + 1.0D);
        }
    }

}
