package com.brirevel.kb.util;

import android.text.TextUtils;

/**
 * Tells which vendor ROM the device runs, from its system properties.
 */
public final class RomUtils {
    private RomUtils() {
    }

    /** MIUI sets ro.miui.ui.version.name (e.g. "V12"). */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", ""));
    }
}
