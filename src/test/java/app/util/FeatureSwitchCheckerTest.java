package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchCheckerTest {

    @Test
    public void mainProcessMatchesOnlyTheEmptySuffix() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(FeatureSwitchChecker.isInProcess(context, null));
        assertFalse(FeatureSwitchChecker.isInProcess(context, "push"));
    }
}
