package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView whose scroll bars flash only while awakening is allowed, so a page that is not the
 * current one in a pager does not show its bars.
 */
public class ScrollbarControlListView extends ListView {
    private boolean canAwakenScrollBars = true;

    public ScrollbarControlListView(Context context) {
        super(context);
    }

    public ScrollbarControlListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanAwakenScrollBars(boolean canAwaken) {
        canAwakenScrollBars = canAwaken;
    }

    @Override
    protected boolean awakenScrollBars(int startDelay, boolean invalidate) {
        return canAwakenScrollBars && super.awakenScrollBars(startDelay, invalidate);
    }
}
