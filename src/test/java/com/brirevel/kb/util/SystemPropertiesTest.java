package com.brirevel.kb.util;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesTest {

    @Test
    public void readsSystemPropertyOrDefault() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemProperties.get("ro.build.version.sdk", "none"));
        assertEquals("none", SystemProperties.get("ro.brirevel.not_set", "none"));
    }
}
