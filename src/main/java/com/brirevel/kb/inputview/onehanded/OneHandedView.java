package com.brirevel.kb.inputview.onehanded;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame of the one-handed keyboard; closing it takes it off the screen. */
public class OneHandedView extends FrameLayout {

    public OneHandedView(Context context) {
        super(context);
    }

    public void close() {
        setVisibility(GONE);
    }
}
