package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Whether this app's keyboard is enabled in the system and selected as the current input method.
 */
public final class ImeInfoUtils {
    /** Setup steps of the enable wizard: enable the keyboard, select it, done. */
    public static final int STEP_ENABLE = 0;
    public static final int STEP_SELECT = 1;
    public static final int STEP_DONE = 2;

    private ImeInfoUtils() {
    }

    public static boolean isImeEnabled(Context context) {
        return isInputMethodEnabled(context, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    public static boolean isInputMethodEnabled(Context context, InputMethodManager imm) {
        if (imm == null) {
            return false;
        }
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        if (enabled == null) {
            return false;
        }
        String pkg = context.getPackageName();
        for (InputMethodInfo info : enabled) {
            if (pkg.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** The id of the current default input method, or null when none is set. */
    public static String getCurrentInputMethod(Context context, InputMethodManager imm) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /** True when this app's keyboard is the current default input method. */
    public static boolean isDefault(Context context, InputMethodManager imm) {
        String current = getCurrentInputMethod(context, imm);
        return !TextUtils.isEmpty(current) && current.startsWith(context.getPackageName() + "/");
    }

    public static int getSetupStep(Context context, InputMethodManager imm) {
        if (!isInputMethodEnabled(context, imm)) {
            return STEP_ENABLE;
        }
        return isDefault(context, imm) ? STEP_DONE : STEP_SELECT;
    }
}
