package com.brirevel.kb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.brirevel.kb.widget.ListPreferenceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void aGroupOpensAndItsToggleWritesThePreference() {
        PreferenceFragmentCompat group = openGroup("settings_main_correction");
        assertTrue(group instanceof SettingsCorrectionFragment);
        Preference toggle = group.findPreference("show_suggestions");
        assertTrue(toggle.getSharedPreferences().getBoolean("show_suggestions", true));
        toggle.performClick();
        assertFalse(toggle.getSharedPreferences().getBoolean("show_suggestions", true));
        // The switch's track is grey when off, unlike its blue when on.
        android.content.res.ColorStateList track = ((androidx.appcompat.widget.SwitchCompat) group.getListView().getChildAt(0)
                .findViewById(com.brirevel.kb.R.id.switch_button)).getTrackTintList();
        int off = track.getColorForState(new int[]{android.R.attr.state_enabled}, 0);
        assertTrue(android.graphics.Color.red(off) == android.graphics.Color.blue(off));
        int on = track.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertTrue(android.graphics.Color.blue(on) > android.graphics.Color.red(on));
    }

    @Test
    public void theAdvancedRowOpensItsGroupAndPopupOffDisablesTheLongPressDelay() {
        PreferenceFragmentCompat group = openGroup("settings_main_advanced");
        assertTrue(group instanceof SettingsAdvancedFragment);
        Preference popup = group.findPreference("popup_on");
        assertTrue(group.findPreference("pref_key_longpress_timeout").isEnabled());
        popup.performClick();
        assertFalse(popup.getSharedPreferences().getBoolean("popup_on", true));
        assertFalse(group.findPreference("pref_key_longpress_timeout").isEnabled());
    }

    /** Back from a group shows the hub again under its own title, not the group's. */
    @Test
    public void backFromAGroupShowsTheHubsTitle() {
        SettingsActivity activity = (SettingsActivity) openGroup("settings_main_advanced").getActivity();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Settings", activity.actionBar.titleView.getText().toString());
    }

    @Test
    public void draggingTheKeySoundVolumeSetsTheVolumeTheKeysPlayAt() {
        PreferenceFragmentCompat group = openGroup("settings_main_advanced");
        com.brirevel.kb.widget.SeekBarPreferenceItem volume = group.findPreference("pref_keypress_sound_volume");
        // The row shows its own bar under its name.
        android.widget.SeekBar bar = volume.getSeekBar();
        assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0);
        volume.onProgressChanged(bar, 40, true);
        volume.onStopTrackingTouch(bar);
        app.feedback.FeedbackSoundManager.getInstance().updateSettings(null);
        assertEquals(40, app.feedback.FeedbackSoundManager.getInstance().volume);
    }

    @Test
    public void theLongPressDelaysDefaultButtonSetsItBackAndTheRowSaysSo() {
        PreferenceFragmentCompat group = openGroup("settings_main_advanced");
        group.scrollToPreference("pref_key_longpress_timeout");
        ShadowLooper.idleMainLooper();
        com.brirevel.kb.widget.SeekBarPreferenceItem delay = group.findPreference("pref_key_longpress_timeout");
        android.widget.SeekBar bar = delay.getSeekBar();
        delay.onProgressChanged(bar, 100, true);
        delay.onStopTrackingTouch(bar);
        android.view.View row = bar;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(com.brirevel.kb.R.id.default_view).performClick();
        assertEquals("300ms", delay.getSummary().toString());
        new com.brirevel.kb.KeyboardSession(0);
        assertEquals(300, app.settings.SettingsManager.getInstance().settings.keyLongpressTimeout);
    }

    /** Before the user moves it, the vibration row shows the duration the keyboard vibrates for. */
    @Test
    public void theVibrationRowShowsTheKeyboardsDuration() {
        new com.brirevel.kb.KeyboardSession(0);
        int duration = app.settings.SettingsManager.getInstance().settings.keypressVibrationDuration;
        PreferenceFragmentCompat group = openGroup("settings_main_advanced");
        com.brirevel.kb.widget.SeekBarPreferenceItem vibration = group.findPreference("pref_vibration_duration_settings");
        assertEquals(String.valueOf(duration), vibration.getSummary().toString());
    }

    /** The sound volume row's Default button puts back the volume an untouched keyboard plays at. */
    @Test
    public void theSoundVolumeRowsDefaultIsTheKeyboardsVolume() {
        new com.brirevel.kb.KeyboardSession(0);
        int volume = app.feedback.FeedbackSoundManager.getInstance().volume;
        com.brirevel.kb.widget.SeekBarPreferenceItem row = openGroup("settings_main_advanced").findPreference("pref_keypress_sound_volume");
        ((android.view.View) row.getSeekBar().getParent()).findViewById(com.brirevel.kb.R.id.default_view).performClick();
        assertEquals(String.valueOf(volume), row.getSummary().toString());
    }

    @Test
    public void autoCorrectionTurnedOffGreysNextWordSuggestionsAndStaysOffWhenTheScreenOpensAgain() {
        com.brirevel.kb.KeyboardSession.startService();
        PreferenceFragmentCompat group = openGroup("settings_main_correction");
        ListPreferenceItem list = group.findPreference("auto_correction_threshold");
        list.performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) group.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(app.settings.SettingsManager.getInstance().settings.autoCorrectionEnabled);
        // Next-word suggestions go grey with it.
        assertFalse(group.findPreference("next_word_prediction").isEnabled());
        list = openGroup("settings_main_correction").findPreference("auto_correction_threshold");
        ShadowLooper.idleMainLooper();
        // The row shows the current choice.
        assertEquals("Off", list.getSummary().toString());
        assertFalse(app.settings.SettingsManager.getInstance().settings.autoCorrectionEnabled);
    }

    @Test
    public void theNumberRowSwitchPutsTheDigitsOverTheLetters() {
        openGroup("settings_main_advanced").findPreference("number_row").performClick();
        new com.brirevel.kb.KeyboardSession(0);
        assertEquals('1', app.candidate.control.InputViewSwitcher.instance.keyboard.keys.get(0).getCode());
    }

    /** Show suggestions off: the typed word's words are not offered, the bar keeps its toolbar. */
    @Test
    public void showSuggestionsOffKeepsTheWordsOffTheBar() throws InterruptedException {
        openGroup("settings_main_correction").findPreference("show_suggestions").performClick();
        com.brirevel.kb.KeyboardSession session = typing();
        session.showWindow();
        session.type("hel");
        android.view.View strip = ime.ImeHolder.instance.mainSuggestionView;
        assertTrue(session.ime.inputLogic.suggestedWords.suggestedWordInfoList.isEmpty() && (strip == null || !strip.isShown()));
    }

    @Test
    public void nextWordSuggestionsOffOffersNoWordAfterASpace() throws InterruptedException {
        openGroup("settings_main_correction").findPreference("next_word_prediction").performClick();
        com.brirevel.kb.KeyboardSession session = typing();
        session.type("thank");
        session.tap(' ');
        assertTrue(session.ime.inputLogic.suggestedWords.suggestedWordInfoList.isEmpty());
    }

    @Test
    public void personalizedSuggestionsOffLearnsNoTypedWord() throws InterruptedException {
        openGroup("settings_main_correction").findPreference("pref_key_use_personalized_dicts").performClick();
        com.brirevel.kb.KeyboardSession session = typing();
        session.type("zorbix");
        session.tap(' ');
        // Learning runs on the dictionary's own thread: waits for what was sent there.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        session.ime.inputLogic.suggestionEngine.dictionaryManager.getHandler().getHandler().post(done::countDown);
        done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        session.type("zorb");
        assertTrue(session.ime.inputLogic.suggestedWords.suggestedWordInfoList.stream().noneMatch(w -> "zorbix".equals(w.word)));
    }

    @Test
    public void turningUsageSharingOffAsksOnACardAndATapBesideItCloses() {
        com.brirevel.kb.KeyboardSession.startService();
        // A user who agreed to the privacy terms (else the screen gives way to them).
        app.prefs.process.PrefUtils.putBoolean(app.App.getInstance(), "key_use_had_agree_privacy", true);
        Preference share = openGroup("settings_main_advanced").findPreference("session_log_switch");
        // Sharing turned on, then off: the second tap asks first.
        share.performClick();
        ShadowLooper.idleMainLooper();
        share.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View root = dialog.findViewById(com.brirevel.kb.R.id.root_layout);
        android.view.View card = (android.view.View) dialog.findViewById(com.brirevel.kb.R.id.gdprTvContent).getParent();
        assertTrue(root.getHeight() > card.getHeight() && card.getBackground() != null);
        root.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void incognitoModeOnPutsTheKeyboardOnTheBlackThemeAndOffGivesItsThemeBack() {
        String before = app.theme.ThemeManager.getInstance().getThemeId();
        Preference incognito = openGroup("settings_main_advanced").findPreference("incognito_mode_switch");
        incognito.performClick();
        new com.brirevel.kb.KeyboardSession(0);
        assertEquals("black", app.theme.ThemeManager.getInstance().getThemeId());
        incognito.performClick();
        assertEquals(before, app.theme.ThemeManager.getInstance().getThemeId());
    }

    /** The keyboard started next, typing English into a plain field once its dictionary is loaded. */
    private static com.brirevel.kb.KeyboardSession typing() throws InterruptedException {
        config.AppConfig2.switchIme(config.AppConfig2.getImeInfo("en_US"), null, false);
        com.brirevel.kb.KeyboardSession session = new com.brirevel.kb.KeyboardSession(0);
        for (int i = 0; i < 200; i++) {
            app.dictionary.DictionaryEngine engine = session.ime.inputLogic.suggestionEngine.dictionaryManager.getEngine();
            if (engine != null && engine.session != null) {
                break;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        return session;
    }

    /** Opens the settings hub on its main screen (as the keyboard's language dialog does) and clicks one of its rows. */
    private static PreferenceFragmentCompat openGroup(String row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("SettingsActivity", "SettingsMainFragment");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("SettingsMainFragment");
        main.findPreference(row).performClick();
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
