package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Puts header views above the items of an emoji page adapter. In a grid each header takes a whole
 * row; the wrapped adapter's positions are shifted by the header count.
 */
public final class EmojiPageAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

    public final Context context;
    public final RecyclerView.Adapter inner;
    public final ArrayList<View> headers = new ArrayList<>();

    public EmojiPageAdapterWrapper(Context context, RecyclerView.Adapter inner) {
        this.context = context;
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }
        });
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    /**
     * Makes header rows span the whole grid of the view's GridLayoutManager (set it first).
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeader(position) ? grid.getSpanCount() : old.getSpanSize(position - headers.size());
                }
            });
        }
    }

    public boolean isHeader(int position) {
        return position < headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER_BASE + position : inner.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int index = viewType - TYPE_HEADER_BASE;
        if (index >= 0 && index < headers.size()) {
            FrameLayout holderView = new FrameLayout(parent.getContext());
            holderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holderView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            FrameLayout holderView = (FrameLayout) holder.itemView;
            View header = headers.get(position);
            if (header.getParent() != holderView) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                holderView.removeAllViews();
                holderView.addView(header);
            }
            return;
        }
        inner.onBindViewHolder(holder, position - headers.size());
    }
}
