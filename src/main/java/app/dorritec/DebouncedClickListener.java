/*
 * Click listener that removes its view from its parent, but only when the click lands more than
 * one second after createdTime or before it. For example, a click 400 ms after creation does
 * nothing, and one at 1500 ms removes the view.
 */
package app.dorritec;

import android.view.View;

import app.util.ViewUtil;

public final class DebouncedClickListener implements View.OnClickListener {
    public final long createdTime;
    public final View view;

    public DebouncedClickListener(long createdTime, View view) {
        this.createdTime = createdTime;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        long elapsed = System.currentTimeMillis() - createdTime;
        if (elapsed < 0L || elapsed > 1000L) {
            ViewUtil.removeFromParent(view);
        }
    }
}
