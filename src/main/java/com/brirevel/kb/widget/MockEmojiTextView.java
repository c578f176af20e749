package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view for texts made of emoji (ranking cards), drawn with the system's emoji. */
public class MockEmojiTextView extends AppCompatTextView {
    public MockEmojiTextView(Context context) {
        super(context);
    }

    public MockEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
