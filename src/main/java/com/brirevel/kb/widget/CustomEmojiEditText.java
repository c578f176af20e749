package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field of the app's own screens (feedback, ranking entry), where emoji may be typed.
 */
public class CustomEmojiEditText extends AppCompatEditText {

    public CustomEmojiEditText(Context context) {
        super(context);
    }

    public CustomEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
