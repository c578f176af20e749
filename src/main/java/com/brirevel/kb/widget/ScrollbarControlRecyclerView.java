package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose scroll bars can be kept from waking up (fading in) while the page holding
 * it is not the one shown.
 */
public class ScrollbarControlRecyclerView extends RecyclerView {
    private boolean canAwakenScrollBars = true;

    public ScrollbarControlRecyclerView(Context context) {
        super(context);
    }

    public ScrollbarControlRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanAwakenScrollBars(boolean canAwaken) {
        canAwakenScrollBars = canAwaken;
    }

    @Override
    protected boolean awakenScrollBars() {
        return canAwakenScrollBars && super.awakenScrollBars();
    }
}
