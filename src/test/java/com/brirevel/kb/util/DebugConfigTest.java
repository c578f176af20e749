package com.brirevel.kb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest {

    @Test
    public void logsOnlyWhileDebugIsOn() {
        DebugConfig.DEBUG = false;
        DebugConfig.logException(new RuntimeException("quiet"));
        assertTrue(ShadowLog.getLogsForTag("DebugConfig").isEmpty());
        DebugConfig.DEBUG = true;
        try {
            DebugConfig.logException(new RuntimeException("loud"));
        } finally {
            DebugConfig.DEBUG = false;
        }
        assertEquals(1, ShadowLog.getLogsForTag("DebugConfig").size());
    }
}
