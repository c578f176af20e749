package debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.process.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class DebugFlagsTest {

    @Test
    public void developerSwitchSavedByTheDebugReceiverTurnsFlagsOn() {
        assertFalse(DebugFlags.isEnabled());
        // what DebugReceiver.applyDebugSwitch saves for "developer_mode" (DebugSwitchMap's key)
        PrefUtils.saveBoolean(RuntimeEnvironment.getApplication(), "debug_switch_developer", true);
        assertTrue(DebugFlags.isEnabled());
    }
}
