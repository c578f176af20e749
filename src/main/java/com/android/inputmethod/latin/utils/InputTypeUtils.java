package com.android.inputmethod.latin.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Classifies an editor from its EditorInfo input type and IME options, so features (bubbles,
 * voice, search) can stay out of password, number and other special fields.
 */
public final class InputTypeUtils {
    private static final int CLASS_AND_VARIATION = InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION;

    private InputTypeUtils() {
    }

    public static boolean isPasswordInputType(int inputType) {
        int v = inputType & CLASS_AND_VARIATION;
        return v == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || v == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || v == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public static boolean isVisiblePasswordInputType(int inputType) {
        return (inputType & CLASS_AND_VARIATION)
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    public static boolean isNumberInputType(int inputType) {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
    }

    public static boolean isPhoneInputType(int inputType) {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    public static boolean isDateTimeInputType(int inputType) {
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_DATETIME;
    }

    /** The editor's action (IME_ACTION_*), or IME_ACTION_NONE when it asks for no enter action. */
    public static int getImeActionId(int imeOptions) {
        if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        return imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    public static boolean isEmailInputType(int inputType) {
        int v = inputType & CLASS_AND_VARIATION;
        return v == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                || v == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
    }

    public static boolean isUriInputType(int inputType) {
        return (inputType & CLASS_AND_VARIATION) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    /** An editor that asks the keyboard not to learn from it (incognito fields). */
    public static boolean isRestrictedEditor(EditorInfo editorInfo) {
        return editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
    }

    /** Passwords of any kind, and restricted editors. */
    public static boolean isSensitiveEditor(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        int inputType = editorInfo.inputType;
        return isPasswordInputType(inputType) || isVisiblePasswordInputType(inputType) || isRestrictedEditor(editorInfo);
    }

    /** An editor shown over the lock screen (keyguard locked): nothing typed there is suggested or searched. */
    public static boolean isLockScreenEditor(Context context, EditorInfo editorInfo) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return editorInfo != null && keyguard != null && keyguard.isKeyguardLocked();
    }

    public static boolean isNoSuggestionEditor(EditorInfo editorInfo) {
        return editorInfo != null && (editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0;
    }

    /** A text editor at all (not number, phone, date/time or a null type). */
    public static boolean isSupportedInput(EditorInfo editorInfo) {
        return editorInfo != null && (editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT;
    }

    /** Text editors where typed words are private or not words: passwords, e-mail, URLs, restricted. */
    public static boolean isExcludedInput(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return true;
        }
        int inputType = editorInfo.inputType;
        return isSensitiveEditor(editorInfo) || isEmailInputType(inputType) || isUriInputType(inputType);
    }

    /** A plain text editor: supported and not excluded. */
    public static boolean isNormalInput(EditorInfo editorInfo) {
        return isSupportedInput(editorInfo) && !isExcludedInput(editorInfo);
    }
}
