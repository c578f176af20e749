package com.brirevel.kb.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, reached through reflection) and
 * the device region the operation data is keyed by.
 */
public final class SystemProperties {
    private static final String KEY_REGION = "ro.miui.region";

    private SystemProperties() {
    }

    /** The property's value, or def when it is unset, empty or can't be read. */
    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? def : value;
        } catch (Exception e) {
            DebugConfig.logException(e);
            return def;
        }
    }

    /** The device's region code ("IN", ...), empty when the system names none. */
    public static String getRegion() {
        return get(KEY_REGION, "");
    }

    public static String getKeySuffix() {
        return getRegion();
    }

    public static String getSystemArea() {
        return getRegion();
    }

    public static boolean isIndiaRegion(Context context) {
        return "IN".equalsIgnoreCase(getRegion());
    }
}
