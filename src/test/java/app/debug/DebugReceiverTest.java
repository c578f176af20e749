package app.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevel.kb.util.DebugConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugReceiverTest {

    @Test
    public void aReleaseBuildWithAnOddVersionCodeTakesNoDebugBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // PreffApp registers the receiver only for even version codes; this build is 639.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof DebugReceiver));
        // And the receiver itself returns at once in a release build.
        new DebugReceiver().onReceive(app, new Intent("com.brirevel.kb.debug.action.SET_DEBUG_LOG"));
        assertFalse(DebugConfig.DEBUG);
    }
}
