package preview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.emojisearch.EmojiSearchManager;
import com.brirevel.kb.inputview.emojisearch.EmojiSearchPreviewPage;

import image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIFs of the emoji search preview in one horizontal row, with a footer after them while
 * more can load: loadingViewType 1 loading, 2 failed (tap to retry), 3 end of the list.
 */
public final class GifPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GIF = 0;
    private static final int TYPE_FOOTER = 1;

    public final Context context;
    public final List<GifBean> items = new ArrayList<>();
    public ImageLoader imageLoader;
    public EmojiSearchPreviewPage callback;
    public View.OnClickListener onClickListener;
    public boolean portrait;
    public int pageItemCount;
    public int bigCoverCount;
    public int itemHeight;
    /** How many items came before the current page. */
    public int dataOffset;
    public boolean searching;
    public boolean hasLoadingItem;
    public int loadingViewType = 1;

    public GifPreviewAdapter(Context context) {
        this.context = context;
    }

    public GifBean getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Shows the loading footer and asks the search manager for the results again. */
    public void requestMore(boolean fromStart) {
        if (fromStart) {
            dataOffset = 0;
        }
        hasLoadingItem = true;
        loadingViewType = 1;
        notifyDataSetChanged();
        EmojiSearchManager.instance.loadResults();
    }

    /**
     * replace: the list becomes these items from position (0 for the first page). Otherwise they
     * are added at position, or at the end for -1.
     */
    public void addItems(int position, List list, boolean replace) {
        if (replace) {
            items.clear();
            dataOffset = 0;
        } else {
            dataOffset = items.size();
        }
        insertAt(replace ? 0 : position, list);
        hasLoadingItem = !items.isEmpty();
        notifyDataSetChanged();
    }

    public void insertItems(int position, List<GifBean> list) {
        insertAt(position, list);
        notifyDataSetChanged();
    }

    private void insertAt(int position, List list) {
        List<GifBean> beans = new ArrayList<>();
        for (Object o : list) {
            if (o instanceof GifBean) {
                beans.add((GifBean) o);
            }
        }
        if (position < 0 || position > items.size()) {
            items.addAll(beans);
        } else {
            items.addAll(position, beans);
        }
    }

    public void clearItems() {
        items.clear();
        dataOffset = 0;
        hasLoadingItem = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasLoadingItem ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_GIF : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int height = itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        View view;
        if (viewType == TYPE_GIF) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new RecyclerView.LayoutParams(height, height));
            view = image;
        } else {
            TextView footer = new TextView(context);
            footer.setId(R.id.item_load_more_bg);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(height, height));
            view = footer;
        }
        view.setOnClickListener(onClickListener);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        if (holder.getItemViewType() == TYPE_FOOTER) {
            int text = searching || loadingViewType == 1 ? R.string.emoji_search_loading
                    : loadingViewType == 2 ? R.string.network_error : R.string.emoji_search_no_more;
            ((TextView) holder.itemView).setText(text);
            // Only the failed footer retries on a tap.
            holder.itemView.setClickable(loadingViewType == 2);
            return;
        }
        GifBean bean = items.get(position);
        String url = !TextUtils.isEmpty(bean.tinyUrl) ? bean.tinyUrl : bean.url;
        if (imageLoader != null && url != null) {
            imageLoader.display((ImageView) holder.itemView, url);
        }
    }
}
