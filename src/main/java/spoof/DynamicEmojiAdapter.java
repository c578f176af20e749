/*
 * Adapter for a grid of sticker images whose items are URL strings. Each cell loads its image
 * through FrescoImageLoader and stores the URL as the view's tag for the click listener. Each cell
 * also gets a height derived from the screen width and the column count.
 */
package spoof;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevel.kb.emotion.R;

import java.util.ArrayList;

import app.util.DensityUtil;
import app.util.FrescoImageLoader;

public final class DynamicEmojiAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Read when each item view is created, so it must be set before the first layout; later
     * changes do not reach views already made.
     */
    public View.OnClickListener itemClickListener;
    /**
     * Null means an empty grid; binding assumes the list is non-null whenever the count is
     * positive.
     */
    public ArrayList items;
    /**
     * Kept from attachment so that binding can read the grid's span count.
     */
    private RecyclerView recyclerView;

    public final class GifViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView gifView;

        public GifViewHolder(View view) {
            super(view);
            this.gifView = view.findViewById(R.id.item_gif);
        }
    }

    public DynamicEmojiAdapter(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GifViewHolder gifViewHolder = (GifViewHolder) viewHolder;
        String url = (String) this.items.get(position);
        // An empty URL loads nothing but is still stored as the tag.
        if (!TextUtils.isEmpty(url)) {
            FrescoImageLoader.loadImageWithOptions(gifViewHolder.gifView, Uri.parse(url), true, null, true);
        }
        // DynamicEmojiPage's click listener reads this tag to find out which sticker was tapped.
        gifViewHolder.itemView.setTag(url);
        // Columns: the grid's span count; without a grid, 8 in landscape, 6 on large screens,
        // 4 otherwise. Each row is (real width -
        // padding) / columns high. Example: 1080 px with 16 px padding over 4 columns gives 1064 /
        // 4 = 266 px.
        int columns = 4;
        if (this.recyclerView != null && this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            columns = ((GridLayoutManager) this.recyclerView.getLayoutManager()).getSpanCount();
        } else if (DensityUtil.isLandscape(context)) {
            columns = 8;
        } else if (DensityUtil.isLargeScreen()) {
            columns = 6;
        }
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dynamic_emoji_item_padding);
        ((GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).height = (DensityUtil.getRealWidth() - padding) / columns;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.gl_item_dynamic_emoji_view, viewGroup, false);
        itemView.setOnClickListener(this.itemClickListener);
        return new GifViewHolder(itemView);
    }
}
