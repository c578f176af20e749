package widget;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a list row is long-pressed (the clipboard panel asks whether to delete the clip). */
public interface LayoutItemLongClickListener {
    void showDeleteDialog(RecyclerView.ViewHolder holder);
}
