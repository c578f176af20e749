/*
 * Supplies the row shown for an empty comment list. It inflates a fixed layout and binds no data,
 * so the row looks the same for every CommentEmptyItem.
 */
package skin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;

import items.CommentEmptyItem;
import rows.SkinAdapter;

public final class CommentEmptyDelegate extends SkinAdapter.Binder<Object, RecyclerView.ViewHolder> {
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new EmptyViewHolder(inflater.inflate(R.layout.item_view_comment_empty, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final Object obj) {
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
        // The cast only checks that the row really carries a CommentEmptyItem; nothing from the
        // item is shown.
        CommentEmptyItem item = (CommentEmptyItem) obj;
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to the delegate that created
     * it.
     */
    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }
}
