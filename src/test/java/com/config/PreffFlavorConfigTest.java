package com.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreffFlavorConfigTest {

    @Test
    public void initWritesTheFlavorValuesOverTheDefaults() {
        // The application start (PreffApp.onBeforeInit) already ran init: put the default back.
        AppFlavorConfig.DEFAULT_SHARE_STATUS_ENABLED = true;
        PreffFlavorConfig.init();
        assertFalse(AppFlavorConfig.DEFAULT_SHARE_STATUS_ENABLED);
        assertEquals("brand-xm-gp", CommonFlavorConfig.BRAND);
    }
}
