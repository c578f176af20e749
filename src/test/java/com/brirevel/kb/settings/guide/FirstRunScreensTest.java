package com.brirevel.kb.settings.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.settings.AgreementActivity;
import com.brirevel.kb.settings.InvokeIMEActivity;
import com.brirevel.kb.settings.SettingsActivity;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.skins.util.FloatViewHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.App;
import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;
import java.util.ArrayList;
import config.AppConfig2;
import guide.EnableGuideFragment;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
public class FirstRunScreensTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void theGuidesTermsLinkOpensTheTermsPage() {
        GuidingForUserActivity guide = Robolectric.buildActivity(GuidingForUserActivity.class,
                new Intent().putExtra("extra_entry", 1)).setup().get();
        // The first step's button says what it does and has a size.
        TextView step = guide.getGuideFragment().getView().findViewById(R.id.guide_step_one_tv);
        assertEquals("Step 1: Enable the keyboard", step.getText().toString());
        assertTrue(step.getHeight() > 0);
        guide.getGuideFragment().getView().findViewById(R.id.guide_agreement).performClick();
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), opened.getComponent().getClassName());
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, opened).setup().get();
        WebView web = terms.webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("agreement.html"));
    }

    /** The guide's dots follow its pictures: with the second picture shown, the second dot is the filled one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGuidesDotsFollowItsPictures() {
        EnableGuideFragment fragment = Robolectric.buildActivity(GuidingForUserActivity.class,
                new Intent().putExtra("extra_entry", 1)).setup().get().getGuideFragment();
        while (fragment.imageIndex % 3 != 2) {
            EnableGuideFragment.showNextImage(fragment);
        }
        View dots = fragment.getView().findViewById(R.id.indicator);
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        // Three dots of radius r, 3r apart, centred: the first at the middle less 3r, the second at the middle.
        float r = 3 * dots.getResources().getDisplayMetrics().density;
        int y = dots.getHeight() / 2;
        assertEquals(0xFF00ADFF, bitmap.getPixel(dots.getWidth() / 2, y));
        assertTrue(bitmap.getPixel((int) (dots.getWidth() / 2f - 3 * r), y) != 0xFF00ADFF);
    }

    @Test
    public void aChosenLanguageIsAddedAndBecomesTheKeyboards() {
        // The intent GuidingForUserActivity.checkLanguageAvailable sends for the user's area.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideSelectLanguageActivity.class)
                .putExtra("area", "IN");
        GuideSelectLanguageActivity activity = Robolectric.buildActivity(GuideSelectLanguageActivity.class, intent).setup().get();
        RecyclerView list = activity.languageList;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        int hindi = 0;
        while (!activity.languageAdapter.originalItems.get(hindi).info.id.equals("hi-abc")) {
            hindi++;
        }
        list.findViewHolderForAdapterPosition(hindi).itemView.performClick();
        activity.findViewById(R.id.apply).performClick();
        ShadowLooper.idleMainLooper();
        AppConfig2.refresh();
        assertTrue(AppConfig2.isAdded("hi-abc"));
        assertEquals("hi-abc", AppConfig2.getImeInfo().id);
        assertTrue(activity.isFinishing());
        // The skin step comes next while it was never shown.
        assertEquals(GuideSelectSkinActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** English (United Kingdom) picked in the guide's language step gets its dictionary, as one added on the languages screen does. */
    @Test
    public void aLanguageChosenInTheGuideGetsItsDictionary() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideSelectLanguageActivity.class).putExtra("area", "GB");
        GuideSelectLanguageActivity activity = Robolectric.buildActivity(GuideSelectLanguageActivity.class, intent).setup().get();
        activity.languageList.measure(0, 0);
        activity.languageList.layout(0, 0, 480, 800);
        activity.languageList.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.apply).performClick();
        java.io.File dict = new java.io.File(com.brirevel.kb.dictionary.manager.DictionaryUtils.getSysDictionaryPath("en_GB"));
        for (int i = 0; i < 100 && !dict.isFile(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(dict.isFile());
    }

    @Test
    public void theOverlayOverTheSystemSettingsClosesOnTheCloseBroadcast() {
        // Step 1 comes after the privacy consent (else BaseActivity sends the user to it first).
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_use_had_agree_privacy", true);
        // What the guide's step 1 posts for models on the overlay list (FloatViewRunnable, mode 4).
        new FloatViewHandler(RuntimeEnvironment.getApplication()).handleAction(4);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InvokeIMEActivity overlay = Robolectric.buildActivity(InvokeIMEActivity.class, opened).setup().get();
        assertFalse(overlay.isFinishing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brirevel.kb.settings.CLOSE_INVOKE_WINDOW"));
        ShadowLooper.idleMainLooper();
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void firstRunScreenAsksConsentThenOpensTheGuide() {
        // Not agreed, keyboard not enabled: a screen built on BaseActivity sends the user to the consent first.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.isFinishing());
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(AgreeGuideActivity.class.getName(), opened.getComponent().getClassName());
        AgreeGuideActivity consent = Robolectric.buildActivity(AgreeGuideActivity.class, opened).setup().get();
        consent.onFirstWindowFocus();
        assertEquals("By using this keyboard you agree to the Privacy Policy and the End User License Agreement",
                consent.privacyTextView.getText().toString());
        assertEquals("Agree and continue", ((TextView) consent.findViewById(R.id.agree_guide_btn)).getText().toString());
        consent.findViewById(R.id.agree_guide_btn).performClick();
        assertTrue(PrefUtils.getBoolean(App.getInstance(), "key_use_had_agree_privacy", false));
        assertEquals(GuidingForUserActivity.class.getName(),
                shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideSkinStepAppliesThePickedSkinAndEndsOnTheStore() {
        PrefUtils.putBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        // The step the language choice opens (above).
        GuideSelectSkinActivity step = Robolectric.buildActivity(GuideSelectSkinActivity.class).setup().get();
        // Each theme shows its name under its preview.
        TextView black = (TextView) ((ViewGroup) step.findViewById(R.id.skin_list)).getChildAt(1);
        assertEquals("Black", black.getText().toString());
        assertTrue(black.getHeight() > black.getLineHeight());
        black.performClick();
        assertEquals("black", ThemeManager.getInstance().getThemeId());
        assertEquals(SkinIndexActivity.class.getName(),
                shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theActivationScreensCloseAndGetStartedButtonsShowAndWork() throws Exception {
        GuideActivateActivity screen = Robolectric.buildActivity(GuideActivateActivity.class).setup().get();
        View page = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        // Each button is drawn (not the white page) at its left middle, and "Get started" is on its button.
        View close = screen.findViewById(R.id.btn_close);
        View start = screen.findViewById(R.id.active_btn);
        for (View button : new View[] {close, start}) {
            int[] at = new int[2];
            ((View) button.getParent()).getLocationInWindow(at); // the parent, unscaled by the pulse
            assertTrue(button.isShown() && button.getWidth() > 0);
            assertTrue(bitmap.getPixel(at[0] + button.getLeft() + 8, at[1] + button.getTop() + button.getHeight() / 2) != Color.WHITE);
        }
        ArrayList<View> word = new ArrayList<>();
        page.findViewsWithText(word, "Get started", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(word.get(0).isShown() && word.get(0).getWidth() > 0 && word.get(0).getWidth() <= start.getWidth());
        close.performClick();
        assertTrue(screen.isFinishing());
        // Not agreed yet: "Get started" leads to the consent.
        start.performClick();
        assertEquals(AgreeGuideActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
