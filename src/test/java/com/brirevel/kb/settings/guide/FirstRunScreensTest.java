package com.brirevel.kb.settings.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.settings.AgreementActivity;
import com.brirevel.kb.settings.InvokeIMEActivity;
import com.brirevel.kb.skins.util.FloatViewHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.process.PrefUtils;
import config.AppConfig2;

@RunWith(RobolectricTestRunner.class)
public class FirstRunScreensTest {

    @Test
    public void theGuidesTermsLinkOpensTheTermsPage() {
        GuidingForUserActivity guide = Robolectric.buildActivity(GuidingForUserActivity.class,
                new Intent().putExtra("extra_entry", 1)).setup().get();
        guide.getGuideFragment().getView().findViewById(R.id.guide_agreement).performClick();
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), opened.getComponent().getClassName());
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, opened).setup().get();
        WebView web = terms.webView;
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("agreement.html"));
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
}
