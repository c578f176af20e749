package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SwitchConfigsTest {

    @Test
    public void readsSwitchValuesKeptInPreferences() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SwitchManager", Context.MODE_PRIVATE).edit()
                .putString("SwitchManager_search_panel_ad", "true")
                .putString("SwitchManager_key_custom_toolbar_switch", "0")
                .putString("SwitchManager_key_cfg", "{\"a\":2}")
                .commit();
        assertTrue(SwitchConfigs.getBooleanValue("search_panel_ad", false));
        assertFalse(SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", true));
        assertTrue(SwitchConfigs.getBooleanValue("unset_key", true));
        assertEquals(2.0, (Double) SwitchConfigs.getObjectValue(Map.class, "key_cfg").get("a"), 0);
        assertNull(SwitchConfigs.getObjectValue(Map.class, "unset_key"));
    }
}
