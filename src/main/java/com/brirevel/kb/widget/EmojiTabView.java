package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The emoji panel's tab row in the plain (non-themed) panel layout, inflated from its view stub.
 */
public class EmojiTabView extends LinearLayout {
    public EmojiTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
