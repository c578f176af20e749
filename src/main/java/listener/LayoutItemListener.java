package listener;

import android.view.View;

/** A click on the layout at pos of a layout list. */
public interface LayoutItemListener {
    void onItemClick(int pos, View v);
}
