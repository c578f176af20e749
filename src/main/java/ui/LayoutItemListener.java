package ui;

import android.view.View;

/** Told when a row of a list panel, or a view inside it, is clicked (clipboard panel). */
public interface LayoutItemListener {
    void onItemClick(int position, View view);
}
