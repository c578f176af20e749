package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.prefs.process.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
