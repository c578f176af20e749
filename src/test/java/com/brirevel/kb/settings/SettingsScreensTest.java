package com.brirevel.kb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.App;
import app.prefs.process.PrefUtils;

/** The screens the settings hub's rows open, each started from the intent its row sends. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void consentGiven() {
        // A user in the settings has agreed to the privacy terms (else BaseActivity sends them there first).
        PrefUtils.putBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
    }

    private static Intent openFromHub(String row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) hub.getSupportFragmentManager()
                .findFragmentByTag("SettingsMainFragment");
        main.findPreference(row).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void emojiTranslationSwitchStoresTheKeyTheKeyboardReads() {
        // The cloud row shows where the device allows it.
        PrefUtils.putBoolean(App.getInstance(), "key_push_emoji_cloud_translate", true);
        EmojiSuggestionSwitchActivity activity = Robolectric.buildActivity(EmojiSuggestionSwitchActivity.class,
                openFromHub("settings_main_emoji_translate")).setup().get();
        activity.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        activity.translateSwitch.setChecked(true);
        assertTrue(PrefUtils.getBoolean(App.getInstance(), "key_emoji_translate_user_enable", false));
        assertTrue(activity.cloudButtonLayout.isEnabled());
        assertTrue(activity.cloudTitleView.getText().toString().equals("More suggestions from the cloud") && activity.cloudTitleView.getHeight() > 0);
        activity.cloudButtonLayout.performClick();
        assertTrue(activity.cloudTranslateSwitch.isChecked());
    }

    /** Screens without a title of their own in code show their label on the bar, not the app's name; the crop screen keeps the title it sets. */
    @Test
    public void screensShowTheirOwnTitlesOnTheBar() {
        Class<?>[] screens = {PrivacyActivity.class, AgreementActivity.class, com.brirevel.kb.kdblayout.KbdLayoutActivity.class,
                com.brirevel.kb.settings.guide.GuideSelectLanguageActivity.class, com.brirevel.kb.skins.customskin.cropper.CropActivity.class};
        StringBuilder titles = new StringBuilder();
        for (Class<?> screen : screens) {
            app.ui.BaseActivity activity = (app.ui.BaseActivity) Robolectric.buildActivity((Class<? extends android.app.Activity>) screen).setup().get();
            titles.append(activity.actionBar.titleView.getText()).append('|');
        }
        assertEquals("Privacy Policy|User Agreement|Select keyboard layout|Languages|Back|", titles.toString());
    }

    @Test
    public void languagesRowOpensTheLanguagesScreen() {
        InputMethodSubtypeSettingActivity activity = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class,
                openFromHub("settings_main_languages")).setup().get();
        assertEquals("English (United States)", activity.listView.getAdapter().getItem(0));
        assertTrue(activity.listView.getHeight() > 0);
    }

    @Test
    public void faqQuestionOpensItsAnswer() {
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class, openFromHub("settings_main_faq")).setup().get();
        ExpandableListView list = activity.listView;
        assertEquals("Help and FAQ", activity.actionBarHelper.actionbarView.titleView.getText().toString());
        list.performItemClick(null, 1, 1);
        assertTrue(list.isGroupExpanded(1));
    }

    /** The sound answer names the hub's row and the switches that row opens. */
    @Test
    public void faqSoundAnswerNamesWhereTheSwitchesAre() {
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class, openFromHub("settings_main_faq")).setup().get();
        String answer = ((android.widget.TextView) activity.listView.getExpandableListAdapter().getChildView(3, 0, true, null, activity.listView)).getText().toString();
        assertTrue(answer, answer.contains("Advanced") && answer.contains("Sound on keypress") && answer.contains("Vibrate on keypress"));
    }

    @Test
    public void feedbackSendIsEnabledByTextAndCloses() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, openFromHub("settings_main_feedback")).setup().get();
        assertFalse(activity.isFinishing() || activity.actionBarHelper.actionbarView.menuView.isEnabled());
        // The screen says what it is, and the greyed Send still reads.
        assertEquals("Feedback", activity.actionBarHelper.actionbarView.titleView.getText().toString());
        assertEquals(0xFF9E9E9E, activity.actionBarHelper.actionbarView.menuView.getCurrentTextColor());
        activity.contentEdit.setText("keys lag");
        assertTrue(activity.actionBarHelper.actionbarView.menuView.isEnabled());
        activity.actionBarHelper.actionbarView.menuView.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackTypedBeforeLeavingIsThereOnReturn() {
        ActivityController<FeedbackActivity> screen =
                Robolectric.buildActivity(FeedbackActivity.class, openFromHub("settings_main_feedback")).setup();
        screen.get().contentEdit.setText("keys lag");
        screen.get().contactEdit.setText("ana@example.com");
        screen.pause().stop().restart().start().resume();
        assertEquals("keys lag", screen.get().contentEdit.getText().toString());
        assertEquals("ana@example.com", screen.get().contactEdit.getText().toString());
        assertTrue(screen.get().actionBarHelper.actionbarView.menuView.isEnabled());
    }
}
