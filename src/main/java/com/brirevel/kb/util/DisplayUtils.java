/*
 * Tracks whether the device has more than one display, through two flags set by
 * refreshDisplayState and read by the getters. Also gates display handling by SDK level and a
 * SwitchConfigs flag.
 */
package com.brirevel.kb.util;

import android.hardware.display.DisplayManager;
import android.os.Build;

import app.AppHolder;
import app.SwitchConfigs;
import kotlin.jvm.JvmStatic;

public final class DisplayUtils
{
    /**
     * Sticky: set once more than one display is seen and never cleared here, while
     * multiDisplayActive follows each refresh.
     */
    public static volatile boolean multiDisplayDetected;
    public static volatile boolean multiDisplayActive;

    @JvmStatic
    public static final boolean isMultiDisplayDetected()
    {
        return multiDisplayDetected;
    }

    @JvmStatic
    public static final boolean isMultiDisplayActive()
    {
        return multiDisplayActive;
    }

    @JvmStatic
    public static final boolean shouldHandleDisplaysAboveT()
    {
        // True only above API 33, i.e. from 34 on, and only while key_handle_displays_above_t is
        // on (default true).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU)
        {
            if (SwitchConfigs.getBooleanValue("key_handle_displays_above_t", true))
                return true;
        }

        return false;
    }

    @JvmStatic
    public static final void refreshDisplayState()
    {
        Object systemService = AppHolder.getApplication().getSystemService("display");
        DisplayManager displayManager = null;
        if (systemService instanceof DisplayManager)
        {
            displayManager = (DisplayManager) systemService;
        }

        if (displayManager != null && displayManager.getDisplays().length > 1)
        {
            multiDisplayDetected = true;
            multiDisplayActive = true;
        }
        else
        {
            multiDisplayActive = false;
        }
    }
}
