/*
 * Settings screen for emoji translation with a main switch and a cloud translation switch. The
 * views are bound in onFirstWindowFocus, not onCreate, and their state is restored from
 * preferences. The cloud controls are enabled only while the main switch is on, and the cloud row
 * is shown only when a remote config and a local preference both allow it. A hand guide is
 * scheduled at most once per process, while the switch is off and the guide page has not been
 * opened before or flagged "open_from_new". onStop records the page as opened, so later visits
 * skip the guide.
 */
package com.brirevel.kb.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.EmotionFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.CandidateViewUtils;
import com.brirevel.kb.widget.RippleLayout;
import com.brirevel.kb.widget.switchbutton.SwitchButton;

import app.ApiConfig;
import app.App;
import app.prefs.process.PrefUtils;
import app.privacy.PrivacyClickableSpan;
import app.ui.BaseActivity;
import config.AppConfig2;

import components.TranslateSwitchListener;
import components.BackClickListener;
import components.CloudSwitchClickListener;
import components.GuideLayoutListener;
import components.GuideRunnable;

public class EmojiSuggestionSwitchActivity extends BaseActivity {
    /**
     * Static, so once set it stays true for the life of the process and later instances hide the
     * hand guide at once.
     */
    public static boolean sGuideShown = false;
    public ImageView backButton;
    public SwitchButton translateSwitch;
    public SwitchButton cloudTranslateSwitch;
    public RelativeLayout cloudContentLayout;
    public LinearLayout cloudButtonLayout;
    public TextView cloudTitleView;
    public TextView descView;
    public RippleLayout contentLayout;
    public ImageView handGuideView;

    /**
     * Taken from the "extra_from_et_guide" intent extra; stays 0 when the extra is absent.
     */
    public int fromEtGuide = 0;
    public boolean userEnable;
    public boolean cloudTranslateEnable;
    public boolean openedFromNew = false;
    public boolean hasOpenedGuide = false;

    @Override
    public final void onFirstWindowFocus() {
        setContentView(R.layout.activity_emoji_suggestion_switch);
        contentLayout = findViewById(R.id.ll_content_ess);
        translateSwitch = findViewById(R.id.switch_button_ess);
        cloudTranslateSwitch = findViewById(R.id.switch_button_ecss);
        cloudButtonLayout = findViewById(R.id.layout_button_ecss);
        cloudContentLayout = findViewById(R.id.ll_content_ecss);

        backButton = findViewById(R.id.iv_back_ess);
        cloudTitleView = findViewById(R.id.tv_title_ecss);
        descView = findViewById(R.id.tv_desc_ecss);
        handGuideView = findViewById(R.id.hand_guide_view);
        translateSwitch.setOnCheckedChangeListener(new TranslateSwitchListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        cloudButtonLayout.setOnClickListener(new CloudSwitchClickListener(this));

        openedFromNew = PrefUtils.getBoolean(App.getInstance(), "open_from_new", false);
        hasOpenedGuide = PrefUtils.getBoolean(App.getInstance(), "has_opened_et_guide_page", false);
        // Runs before the stored value is applied below, so it sees the switch state that the
        // layout inflated with.
        if (!translateSwitch.isChecked()) {
            if (!hasOpenedGuide && !openedFromNew) {
                translateSwitch.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
            }
        }
        userEnable = PrefUtils.getBoolean(App.getInstance(), "key_emoji_translate_user_enable", false);
        cloudTranslateEnable = PrefUtils.getBoolean(App.getInstance(), "key_use_emoji_cloud_translate", false);
        translateSwitch.setCheckedImmediatelyNoEvent(userEnable);

        cloudTranslateSwitch.setCheckedImmediatelyNoEvent(cloudTranslateEnable);
        // The cloud switch takes no taps itself; taps on its row go to CloudSwitchClickListener on
        // cloudButtonLayout.
        cloudTranslateSwitch.setClickable(false);

        // Title, description, switch and row all follow userEnable, so the cloud option is greyed
        // out while emoji translation is off.
        cloudTitleView.setEnabled(userEnable);
        descView.setEnabled(userEnable);
        cloudTranslateSwitch.setEnabled(userEnable);
        cloudButtonLayout.setEnabled(userEnable);
        boolean isCloudOpen = AppConfig2.isCloudTranslateOpen();
        // When the preference is unset it falls back to
        // EmotionFlavorConfig.CLOUD_EMOJI_TRANSLATE_LOCAL_SWITCH.
        boolean isCloudOpenLocal = PrefUtils.getBoolean(App.getInstance(), "key_push_emoji_cloud_translate",
                EmotionFlavorConfig.CLOUD_EMOJI_TRANSLATE_LOCAL_SWITCH);
        // GONE rather than INVISIBLE, so a hidden cloud row takes no space.
        cloudContentLayout.setVisibility(isCloudOpenLocal && isCloudOpen ? View.VISIBLE : View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            fromEtGuide = intent.getIntExtra("extra_from_et_guide", 0);
        }

        // Reads userEnable and cloudTranslateEnable, so it must run after both are loaded above.
        setupPolicyText();

        if (sGuideShown) {
            contentLayout.clearAnimation();
            RippleLayout.hideHandGuide(handGuideView);
        } else {
            sGuideShown = true;
            if (!translateSwitch.isChecked() && !hasOpenedGuide && !openedFromNew) {
                EventLogger.logEvent(101371, null);
                // The guide is scheduled 3200 ms later, and event 101371 is logged when it is
                // scheduled.
                CandidateViewUtils.postDelayed(new GuideRunnable(this), 3200L);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticHelper.reportEntryType(getIntent());
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Written on every stop, so the guide condition in onFirstWindowFocus fails on any later
        // visit.
        PrefUtils.putBoolean(App.getInstance(), "has_opened_et_guide_page", true);
    }

    /**
     * Finds the policy and terms phrases inside the description and turns each into a clickable
     * span in medium font. If either phrase is missing (indexOf gives -1), the description keeps
     * its layout text. Example: for "Read Privacy Policy" with policyText "Privacy Policy", posC
     * is 5 and the span covers 5 to 19, end exclusive.
     */
    public final void setupPolicyText() {
        String descText = getString(R.string.ecss_desc);
        String policyText = getString(R.string.gdpr_agreement_policy);
        String termsText = getString(R.string.gdpr_agreement_terms_2);
        int posC = descText.indexOf(policyText);
        int posD = descText.indexOf(termsText);
        if (posC != -1 && posD != -1) {
            SpannableStringBuilder spanText = new SpannableStringBuilder(descText);
            spanText.setSpan(new PrivacyClickableSpan(this, ApiConfig.ApiUrls.PRIVACY_POLICY_URL), posC, (policyText.length() + posC), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new PrivacyClickableSpan(this, ApiConfig.ApiUrls.TERMS_URL), posD, (termsText.length() + posD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TypefaceSpan(getString(R.string.default_font_medium)), posD, (termsText.length() + posD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TypefaceSpan(getString(R.string.default_font_medium)), posC, (policyText.length() + posC), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The whole text gets one colour: black at alpha 0x99 when enabled, and the fainter
            // alpha 0x4C when disabled.
            ForegroundColorSpan highConfigColor;
            if (userEnable) {
                highConfigColor = new ForegroundColorSpan(Color.parseColor("#99000000"));
            } else {
                highConfigColor = new ForegroundColorSpan(Color.parseColor("#4C000000"));
            }
            spanText.setSpan(highConfigColor, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The links respond to taps only when both switches are on; otherwise the spans are
            // shown but no LinkMovementMethod is set.
            if (userEnable && cloudTranslateEnable) {
                descView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            descView.setText(spanText);
            cloudTitleView.setEnabled(userEnable);
            descView.setEnabled(userEnable);
        }
    }
}
