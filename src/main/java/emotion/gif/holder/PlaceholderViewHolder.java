/*
 * A view holder that only wraps its item view, with no lookups or theming.
 */
package emotion.gif.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
