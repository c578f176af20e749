package com.brirevel.kb.util;

import android.content.Context;

import app.SwitchConfigs;

/** The cloud switch (SwitchConfigs) under which English-only input gets its own keyboard state. */
public final class FeatureSwitchUtils {
    public static final String KEY_ENGLISH_ONLY = "english_only_keyboard";

    private FeatureSwitchUtils() {
    }

    public static boolean isEnabled(Context context) {
        return SwitchConfigs.getSwitchConfigValue(KEY_ENGLISH_ONLY, false);
    }
}
