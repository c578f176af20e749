package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number pad the candidate bar shows over a password field: a keyboard view that draws the
 * kbd_password_num keyboard and sends its keys through the same action listener as the main
 * keyboard.
 */
public class NumberKeyboard extends MainKeyboardView {

    public NumberKeyboard(Context context) {
        super(context);
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
