/*
 * Shows the privacy-consent screen of the setup guide and hands off to GuidingForUserActivity.
 * When shouldShowAgreeGuide() is false, onCreate goes straight to that hand-off. Otherwise it goes
 * full screen, inflates the layout and wires the agree button to an AgreePrivacyClickListener
 * built with this activity. When the window first gains focus, onFirstWindowFocus builds the
 * consent sentence from four string resources and turns the second and fourth pieces into
 * PolicyLinkSpan links. A tap on a link opens PrivacyActivity for the privacy policy URL, and a
 * browser for any other URL.
 */
package com.brirevel.kb.settings.guide;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import com.brirevel.kb.R;
import com.brirevel.kb.settings.PrivacyActivity;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.util.DebugConfig;

import app.ui.BaseActivity;
import track.PolicyUrlLocalizer;
import app.ApiConfig;
import app.App;
import monitor.ClickTracker;
import report.ErrorReporter;
import guide.AgreePrivacyClickListener;

public class AgreeGuideActivity extends BaseActivity {

    public static final int defaultType = 0;
    public TextView privacyTextView;

    @Override
    public final boolean hasActionBar() {
        return false;
    }

    @Override
    public final void onFirstWindowFocus() {

        String s1 = getString(R.string.guide_privacy_1);
        String s2 = getString(R.string.guide_privacy_2);
        String s3 = getString(R.string.guide_privacy_3);
        String s4 = getString(R.string.guide_privacy_4);
        String privacyHint = s1 + s2 + s3 + s4;
        // indexOf returns the first match, so the spans assume the s2 and s4 text does not also
        // appear earlier in the joined hint; e.g. with pieces of lengths 10, 14, 5 and 12, s2
        // spans 10 to 24 and s4 spans 29 to 41.
        int indexGoogle = privacyHint.indexOf(s2);
        int indexOpen = privacyHint.indexOf(s4);
        SpannableStringBuilder ssb = new SpannableStringBuilder(privacyHint);
        // The base color covers the whole text; the spans set afterwards on the two link pieces
        // give them their own color and font on top of it.
        ssb.setSpan(new ForegroundColorSpan(
                        App.getInstance().getResources().getColor(R.color.agree_guide_policy_text_color)),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second piece links to the raw privacy policy URL, which PolicyLinkSpan.onClick
        // recognises by equality and opens in-app; the fourth gets the localized policy page URL
        // and so takes the browser path.
        ssb.setSpan(new PolicyLinkSpan(ApiConfig.ApiUrls.privacyPolicyUrl), indexGoogle, indexGoogle + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new TypefaceSpan(getString(R.string.default_font)), indexGoogle, indexGoogle + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF00ADFF")), indexGoogle, indexGoogle + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PolicyLinkSpan(PolicyUrlLocalizer.buildUrl(ApiConfig.ApiUrls.policyPageUrl)), indexOpen, indexOpen + s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new TypefaceSpan(getString(R.string.default_font)), indexOpen, indexOpen + s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF00ADFF")), indexOpen, indexOpen + s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTextView.setText(ssb);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan links; without
        // it the spans would only draw.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(ssb);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so privacyTextView, the home-key listener and the agree
        // button are not set up on this path.
        if (!shouldShowAgreeGuide()) {
            openGuidingPage();
            return;
        }

        // The home-key listener finishes the activity; it is assigned before registerHomeReceiver
        // runs at the end of onCreate.
        homeKeyListener = new HomeKeyListener() {
            @Override
            public final void onHomeKey() {
                finish();
            }
        };
        View mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_agree_guide);
        getWindow().setBackgroundDrawable(null);
        this.privacyTextView = findViewById(R.id.privacy_policy_tv);
        findViewById(R.id.agree_guide_btn).setOnClickListener(new AgreePrivacyClickListener(this));

        registerHomeReceiver();
    }

    /** Called once the user accepted the policy: goes on to the enable-keyboard wizard. */
    public final void onPrivacyAgreed() {
        openGuidingPage();
    }

    /**
     * Reached from onCreate when the consent screen is skipped and from onPrivacyAgreed. finish()
     * follows startActivity so back does not return here; if the target cannot be found, the error
     * is reported and logged and this activity stays open.
     */
    public final void openGuidingPage() {
        try {
            Intent intent = new Intent(this, GuidingForUserActivity.class);
            intent.putExtra("extra_entry", 1);
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report("com/brirevel/kb/settings/guide/AgreeGuideActivity", "openActivateImePage", e);
            DebugConfig.logException(e);
        }
    }

    public final class PolicyLinkSpan extends ClickableSpan {

        public final String url;

        public PolicyLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public final void onClick(View widget) {
            ClickTracker.onViewClicked(widget);
            // Equality with the raw privacy policy URL picks the in-app PrivacyActivity; any other
            // URL is passed through PolicyUrlLocalizer.buildUrl and opened with an ACTION_VIEW
            // intent.
            if (ApiConfig.ApiUrls.privacyPolicyUrl.equals(url)) {
                PrivacyActivity.start(AgreeGuideActivity.this);
            } else {
                String stBrowserUrl = PolicyUrlLocalizer.buildUrl(url);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(stBrowserUrl));
                // A null from resolveActivity means no installed app can open the link, so a toast
                // is shown instead of starting an intent that would throw.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastHelper.getInstance().showToast(R.string.failed_to_open_the_browser, Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF00ADFF"));
            ds.setUnderlineText(true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
