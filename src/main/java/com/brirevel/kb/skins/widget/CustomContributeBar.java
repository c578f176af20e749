package com.brirevel.kb.skins.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The contribute bar of a skin row (item_one_skin); the my-box rows keep it hidden. */
public class CustomContributeBar extends LinearLayout {
    public CustomContributeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
