package app.keyboard;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Which keyboard layout an editor asks for. The mode numbers are KeyInfo's (text 0, url 1,
 * email 2, im 3, phone 4, number 5, date 6, time 7, datetime 8).
 */
public final class KeyboardLayoutSet {
    public static final int MODE_TEXT = 0;
    public static final int MODE_URL = 1;
    public static final int MODE_EMAIL = 2;
    public static final int MODE_IM = 3;
    public static final int MODE_PHONE = 4;
    public static final int MODE_NUMBER = 5;
    public static final int MODE_DATE = 6;
    public static final int MODE_TIME = 7;
    public static final int MODE_DATETIME = 8;

    private KeyboardLayoutSet() {
    }

    public static final class Builder {
        private Builder() {
        }

        public static int getKeyboardMode(EditorInfo editorInfo) {
            if (editorInfo == null) {
                return MODE_TEXT;
            }
            int inputType = editorInfo.inputType;
            int variation = inputType & InputType.TYPE_MASK_VARIATION;
            switch (inputType & InputType.TYPE_MASK_CLASS) {
                case InputType.TYPE_CLASS_NUMBER:
                    return MODE_NUMBER;
                case InputType.TYPE_CLASS_DATETIME:
                    switch (variation) {
                        case InputType.TYPE_DATETIME_VARIATION_DATE:
                            return MODE_DATE;
                        case InputType.TYPE_DATETIME_VARIATION_TIME:
                            return MODE_TIME;
                        default:
                            return MODE_DATETIME;
                    }
                case InputType.TYPE_CLASS_PHONE:
                    return MODE_PHONE;
                case InputType.TYPE_CLASS_TEXT:
                    if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                        return MODE_EMAIL;
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                        return MODE_URL;
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                        return MODE_IM;
                    } else {
                        return MODE_TEXT;
                    }
                default:
                    return MODE_TEXT;
            }
        }
    }
}
