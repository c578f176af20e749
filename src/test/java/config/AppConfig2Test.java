package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.prefs.process.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import subtype.AreaCollection;

@RunWith(RobolectricTestRunner.class)
public class AppConfig2Test {

    @Test
    public void switchedLanguageAndLayoutAreSavedAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig2.refresh();
        assertEquals("en_US", AppConfig2.getImeInfo().id);

        AppConfig2.switchIme(AppConfig2.getImeInfo("en-GB"), "Dvorak", false);
        AppConfig2.refresh();

        assertEquals("en_GB", AppConfig2.getImeInfo().id);
        assertEquals("Dvorak", AppConfig2.getCurrentLayout());
        assertTrue(AppConfig2.isAdded("en_US"));
        assertEquals("en_GB", PrefUtils.getString(context, PrefUtils.DEFAULT_NAME, "key_current_subtype", ""));
    }

    /** A reset mixed-input set stays empty when the state is read back from the preferences. */
    @Test
    public void aResetMixedSetIsNotReadBack() {
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_language_mixed_input", true);
        AppConfig2.refresh();
        AreaCollection pair = new AreaCollection("IN");
        pair.selectedAreas.put("en_IN", AppConfig2.getImeInfo("en_IN"));
        pair.selectedAreas.put("hi-abc", AppConfig2.getImeInfo("hi-abc"));
        AppConfig2.setMixedCollection(pair);

        AppConfig2.resetMixed();
        AppConfig2.refresh();

        assertFalse(AppConfig2.isMultiLanguage(AppConfig2.getImeInfo("hi-abc")));
    }
}
