/*
 * Shows the two-step keyboard setup guide: two step buttons, a looping slideshow of three pictures
 * with page dots, and privacy and agreement links. On each resume the current step comes from
 * ImeInfoUtils, and setStep enables only that step's button and breathing animation. Step clicks
 * are passed to the host activity through GuideStepListener. The slideshow starts from
 * GuideAnimStarter on first layout. After that, animRunnable fades the picture out, then
 * showNextImage fades the next one in and reposts the runnable 3 seconds later on the UI handler.
 */
package guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.brirevel.kb.R;
import com.brirevel.kb.settings.AgreementActivity;
import com.brirevel.kb.settings.PrivacyActivity;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.util.UiHandlerHolder;
import com.brirevel.kb.widget.BreathRippleView;
import com.brirevel.kb.widget.CirclePageIndicator;

import app.ApiConfig;
import app.App;
import app.ui.BaseFragment;
import app.util.ViewUtil;

import track.PolicyUrlLocalizer;

import monitor.ClickTracker;

public class EnableGuideFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Order sets both the picture and the indicator page; showNextImage uses a fixed modulus of 3
     * that matches this length.
     */
    public static final int[] guidePics = {R.drawable.guiding_user_pic1, R.drawable.guiding_user_pic2, R.drawable.guiding_user_pic3};
    public ImageView animImage;
    public TextView agreementText;
    public long animDuration;
    /**
     * Counts pictures shown so far; zero means the slideshow has not started, which
     * GuideAnimStarter checks.
     */
    public int imageIndex;
    public CirclePageIndicator indicator;
    public InputMethodManager inputMethodManager;
    public Handler handler;
    public TextView privacyText;
    /**
     * Stays null when the host does not implement GuideStepListener; step clicks are then ignored.
     */
    public GuideStepListener stepListener;
    public BreathRippleView stepOneLayout;
    public TextView stepOneTitle;
    public BreathRippleView stepTwoLayout;
    public TextView stepTwoTitle;

    public static void setViewsEnabled(boolean isEnabled, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setEnabled(isEnabled);
        }
    }

    public static void showNextImage(EnableGuideFragment enableGuideFragment) {
        // Post-increment reads the old count, so index 4 shows picture 4 % 3 = 1 and leaves
        // imageIndex at 5.
        int picture = enableGuideFragment.imageIndex++ % 3;
        enableGuideFragment.animImage.setImageResource(guidePics[picture]);
        // The dots follow the picture shown.
        enableGuideFragment.indicator.setCurrentPage(picture);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(enableGuideFragment.animDuration);
        enableGuideFragment.animImage.startAnimation(alphaAnimation);
        // Removing before posting keeps at most one pending run. One cycle is a 3 s wait, a 500 ms
        // fade-out and a 500 ms fade-in.
        if (enableGuideFragment.handler != null) {
            enableGuideFragment.handler.removeCallbacks(enableGuideFragment.animRunnable);
            enableGuideFragment.handler.postDelayed(enableGuideFragment.animRunnable, 3000L);
        }
    }

    /**
     * Step 0 enables only step one, step 1 only step two, and step 2 disables both; any other
     * value leaves the states as they are but still refits the titles.
     */
    public void setStep(int step) {
        if (getActivity() != null) {
            if (step == 0) {
                setViewsEnabled(true, this.stepOneLayout, this.stepOneTitle);
                setViewsEnabled(false, this.stepTwoLayout, this.stepTwoTitle);
                this.stepOneLayout.setAnimEnabled(true);
                this.stepTwoLayout.setAnimEnabled(false);
            } else if (step == 1) {
                setViewsEnabled(false, this.stepOneLayout, this.stepOneTitle);
                setViewsEnabled(true, this.stepTwoLayout, this.stepTwoTitle);
                this.stepOneLayout.setAnimEnabled(false);
                this.stepTwoLayout.setAnimEnabled(true);
            } else if (step == 2) {
                setViewsEnabled(false, this.stepOneLayout, this.stepOneTitle);
                setViewsEnabled(false, this.stepTwoLayout, this.stepTwoTitle);
                this.stepOneLayout.setAnimEnabled(false);
                this.stepTwoLayout.setAnimEnabled(false);
            }
            ViewUtil.autoFitText(this.stepOneTitle);
            ViewUtil.autoFitText(this.stepTwoTitle);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for getSetupStep in onResume and cleared in onDetach.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context instanceof GuideStepListener) {
            this.stepListener = (GuideStepListener) context;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        // Clicks do nothing once detached, since onDetach nulls stepListener.
        if (getActivity() != null && this.stepListener != null) {
            int id = view.getId();
            if (id == R.id.guide_step_one_layout) {
                this.stepOneLayout.clearAnimation();
                // Stops the button's view animation before handing control to the activity.
                this.stepListener.goToStep(1);
            } else if (id == R.id.guide_step_two_layout) {
                this.stepTwoLayout.clearAnimation();
                this.stepListener.goToStep(2);
            } else if (id == R.id.guide_privacy) {
                PrivacyActivity.start(getContext());
            } else if (id == R.id.guide_agreement) {
                Context activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, AgreementActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_enable_guide, viewGroup, false);
        ViewConfiguration.get(App.getInstance()).getScaledPagingTouchSlop();
        this.stepOneLayout = (BreathRippleView) inflate.findViewById(R.id.guide_step_one_layout);
        this.stepTwoLayout = (BreathRippleView) inflate.findViewById(R.id.guide_step_two_layout);
        this.stepOneTitle = (TextView) inflate.findViewById(R.id.guide_step_one_tv);
        this.stepTwoTitle = (TextView) inflate.findViewById(R.id.guide_step_two_tv);
        this.privacyText = (TextView) inflate.findViewById(R.id.guide_privacy);
        this.agreementText = (TextView) inflate.findViewById(R.id.guide_agreement);
        this.animImage = (ImageView) inflate.findViewById(R.id.anim_img);
        // The listener fires on every layout pass; only the first one starts the show, because
        // imageIndex is then above zero.
        this.animImage.getViewTreeObserver().addOnGlobalLayoutListener(new GuideAnimStarter(this));
        this.handler = UiHandlerHolder.getUiHandler();
        this.indicator = (CirclePageIndicator) inflate.findViewById(R.id.indicator);
        this.indicator.setRealCount(guidePics.length);
        // The same 500 ms is used for both fade-in and fade-out.
        this.animDuration = 500L;
        String privacyLabel = getString(R.string.guide_privacy_2);
        String agreementLabel = getString(R.string.guide_privacy_4);
        SpannableStringBuilder privacySpan = new SpannableStringBuilder(privacyLabel);
        // The raw privacyUrl is stored so LinkSpan.onClick can match it and open the in-app
        // privacy screen.
        privacySpan.setSpan(new LinkSpan(ApiConfig.ApiUrls.privacyUrl), 0, privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new TypefaceSpan(getString(R.string.default_font)), 0, privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF00ADFF")), 0, privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.privacyText.setText(privacySpan);
        SpannableStringBuilder agreementSpan = new SpannableStringBuilder(agreementLabel);
        // The stored URL is already localized, so it never equals privacyUrl and LinkSpan.onClick
        // takes the browser path.
        agreementSpan.setSpan(new LinkSpan(PolicyUrlLocalizer.buildUrl(ApiConfig.ApiUrls.agreementUrl)), 0, agreementLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF00ADFF")), 0, agreementLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(new TypefaceSpan(getString(R.string.default_font)), 0, agreementLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.agreementText.setText(agreementSpan);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        if (this.inputMethodManager != null) {
            this.inputMethodManager = null;
        }
        this.stepListener = null;
        Handler handler = this.handler;
        if (handler != null) {
            // Drops the pending slideshow post so the runnable is not left queued after detach.
            handler.removeCallbacks(this.animRunnable);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Stops the breathing animations while paused; onResume calls setStep again to restore the
        // right one.
        BreathRippleView stepOne = this.stepOneLayout;
        if (stepOne != null) {
            stepOne.clearAnimation();
        }
        BreathRippleView stepTwo = this.stepTwoLayout;
        if (stepTwo != null) {
            stepTwo.clearAnimation();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Re-reading the step on each resume updates the buttons after the user returns from
        // system settings.
        setStep(ImeInfoUtils.getSetupStep(getActivity(), this.inputMethodManager));
        ViewUtil.autoFitText(this.stepOneTitle);
        ViewUtil.autoFitText(this.stepTwoTitle);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Taps on the link texts reach onClick, which opens PrivacyActivity or AgreementActivity.
        this.privacyText.setOnClickListener(this);
        this.agreementText.setOnClickListener(this);
        this.stepOneLayout.setOnClickListener(this);
        this.stepTwoLayout.setOnClickListener(this);
    }

    /**
     * Link span that opens the in-app privacy screen for the privacy URL and a browser for any
     * other URL.
     */
    public final class LinkSpan extends ClickableSpan {
        public final String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        public void onClick(View view) {
            ClickTracker.trackClick(view);
            // Compared with equals against the stored url, so only the privacy span opens in-app.
            if (ApiConfig.ApiUrls.privacyUrl.equals(this.url)) {
                PrivacyActivity.start(EnableGuideFragment.this.getActivity());
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(PolicyUrlLocalizer.buildUrl(this.url)));
            // With no app to handle the VIEW intent, a toast is shown instead of starting an
            // activity that would fail.
            if (intent.resolveActivity(EnableGuideFragment.this.getActivity().getPackageManager()) != null) {
                EnableGuideFragment.this.startActivity(intent);
            } else {
                ToastHelper.getInstance().showToast(R.string.failed_to_open_the_browser, Toast.LENGTH_SHORT);
            }
        }

        public void updateDrawState(TextPaint textPaint) {
            // Uses the same color as the ForegroundColorSpan applied in onCreateView.
            textPaint.setColor(Color.parseColor("#FF00ADFF"));
            textPaint.setUnderlineText(true);
        }
    }

    // Fades the current image out, then shows the next one
    public final Runnable animRunnable = new Runnable() {

        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(EnableGuideFragment.this.animDuration);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    EnableGuideFragment.showNextImage(EnableGuideFragment.this);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Fades the current picture out; onAnimationEnd then calls showNextImage, which fades
            // the next one in and schedules this runnable again.
            EnableGuideFragment.this.animImage.startAnimation(alphaAnimation);
        }
    };
}
