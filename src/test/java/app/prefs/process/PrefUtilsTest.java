package app.prefs.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import keys.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

    @Test
    public void valuesPutInTheDefaultFileReadBackUnderTheFileNames() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(context, "b", true);
        PrefUtils.putInt(context, 7, "i");
        PrefUtils.putLong(9L, context, "l");
        PrefUtils.putFloat(context, "f", 1.5f);
        PrefUtils.putString(context, "s", "text");
        assertTrue(PrefUtils.getBoolean(context, "b", false));
        assertEquals(7, PrefUtils.getInt(0, context, PrefKeys.PREFS_NAME, "i"));
        assertEquals(9L, PrefUtils.getLong(0L, context, "l"));
        assertEquals(1.5f, PrefUtils.getFloat(context, "f", 0f), 0f);
        assertEquals("text", PrefUtils.getString(context, PrefKeys.MAIN_PREFS, "s", ""));
        assertEquals(7, CountPrefs.getInt(context, 0, "i"));
    }

    @Test
    public void namedFileKeepsItsOwnValues() {
        Context context = RuntimeEnvironment.getApplication();
        DasPrefs.putString(context, "DasPreferences", "Referrer", "store", true);
        assertEquals("store", PrefUtils.getString(context, "DasPreferences", "Referrer", ""));
        assertEquals("", PrefUtils.getString(context, PrefKeys.PREF_FILE, "Referrer", ""));
    }
}
