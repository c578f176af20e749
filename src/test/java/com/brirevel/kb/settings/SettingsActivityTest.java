package com.brirevel.kb.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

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
        // The way NumberRowMenuItem opens the settings hub.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("SettingsActivity", "SettingsMainFragment");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("SettingsMainFragment");
        main.findPreference("settings_main_correction").performClick();
        ShadowLooper.idleMainLooper();

        PreferenceFragmentCompat group = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertTrue(group instanceof SettingsCorrectionFragment);
        Preference toggle = group.findPreference("show_suggestions");
        assertTrue(toggle.getSharedPreferences().getBoolean("show_suggestions", true));
        toggle.performClick();
        assertFalse(toggle.getSharedPreferences().getBoolean("show_suggestions", true));
    }
}
