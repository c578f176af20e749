package com.brirevel.kb.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @Test
    public void secondClickWithinIntervalIsDropped() {
        ClickThrottle.lastClickTime = 0L;
        SystemClock.setCurrentTimeMillis(10_000L);
        assertFalse(ClickThrottle.isFastClick(200L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(ClickThrottle.isFastClick(200L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        assertFalse(ClickThrottle.isFastClick(200L));
    }
}
