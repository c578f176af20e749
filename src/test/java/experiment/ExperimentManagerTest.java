package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExperimentManagerTest {

    @Test
    public void syncedSettingIsReadBackFromTheStore() {
        assertTrue(ExperimentManager.isEnabled());
        ExperimentManager.syncValue("key_symbol_enabled", true);
        assertTrue(ExperimentManager.getBoolean("key_symbol_enabled", false));
        ExperimentManager.putString("key_channel", "gp");
        assertEquals("gp", ExperimentManager.getString("key_channel"));
    }
}
