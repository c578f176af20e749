package com.android.inputmethod.keyboard;

import keyboard.builder.KeyboardBuildParams;

/**
 * The small keyboard a long press opens over a key with more keys. Its build params mark the
 * build, so the builder leaves its rows as built instead of stretching the last row.
 */
public final class MoreKeysKeyboard {
    private MoreKeysKeyboard() {
    }

    public static class MoreKeysKeyboardParams extends KeyboardBuildParams {
    }
}
