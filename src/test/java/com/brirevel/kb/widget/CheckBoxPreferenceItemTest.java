package com.brirevel.kb.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mmkv.MmkvSwitch;
import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;
import experiment.ExperimentManager;

@RunWith(RobolectricTestRunner.class)
public class CheckBoxPreferenceItemTest {

    /** The switch is a static, which outlives this test: left on, later tests read their settings from the experiment store. */
    @After
    public void turnMmkvOff() {
        MmkvSwitch.mmkvEnabled = false;
    }

    @Test
    public void switchingAMirroredSettingWritesItsExperimentKey() {
        Context context = RuntimeEnvironment.getApplication();
        MmkvSwitch.mmkvEnabled = true;
        CheckBoxPreferenceItem item = new CheckBoxPreferenceItem(context);
        item.setKey("show_suggestions");
        ExperimentManager.putBoolean("key_user_open_show_suggestion", true);

        item.onCheckedChanged(new CheckBox(context), false);

        assertFalse(ExperimentManager.getBoolean("key_user_open_show_suggestion", true));
        assertFalse(item.isChecked());
        item.onCheckedChanged(new CheckBox(context), true);
        assertTrue(ExperimentManager.getBoolean("key_user_open_show_suggestion", false));
    }

    /** Sound turned on under the default theme is stored as on for the default theme's keypress sound. */
    @Test
    public void soundTurnedOnUnderTheDefaultThemeIsStoredOn() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeManager.getInstance().setThemeType(1);
        CheckBoxPreferenceItem item = new CheckBoxPreferenceItem(context);
        item.setKey("sound_on");

        item.onCheckedChanged(new CheckBox(context), true);

        assertTrue(PrefUtils.getBoolean(context, "key_keyboard_default_theme_music_enable_switch", false));
    }
}
