package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that asks its listener for the next page when the user scrolls to the last item.
 * Load status: 0 idle (another page may follow), 1 a page is loading, any other value (4: no more
 * pages or an error) stops further requests until the status is set back to 0.
 * With headers enabled, the added header views come before the adapter's items, each a full row.
 */
public class AutoRecyclerView extends RecyclerView {
    public interface OnLoadListener {
        void onLoadMore();

        /** Called just before onLoadMore, when the loading starts. */
        default void onLoadStart() {
        }
    }

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;

    private OnLoadListener loadListener;
    private int loadStatus = STATUS_IDLE;
    private boolean loadMoreSetUp;
    private boolean headersEnabled;
    private final List<View> headerViews = new ArrayList<>();

    public AutoRecyclerView(Context context) {
        super(context);
    }

    public AutoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
        setupLoadMore();
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int status) {
        loadStatus = status;
    }

    /**
     * Starts watching the scroll position for the end of the list (once).
     */
    public void setupLoadMore() {
        if (loadMoreSetUp) {
            return;
        }
        loadMoreSetUp = true;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtEnd()) {
                    requestMore();
                }
            }
        });
    }

    private boolean isAtEnd() {
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(lm instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    /**
     * Asks the listener for the next page unless one is loading or the list has ended.
     */
    public void requestMore() {
        if (loadListener == null || loadStatus != STATUS_IDLE) {
            return;
        }
        loadStatus = STATUS_LOADING;
        loadListener.onLoadStart();
        loadListener.onLoadMore();
    }

    /** From now on the adapter (the current one and any later one) shows the header views first. */
    public void enableHeaders() {
        headersEnabled = true;
        Adapter adapter = getAdapter();
        if (adapter != null && !(adapter instanceof HeaderAdapter)) {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(headersEnabled && adapter != null ? new HeaderAdapter(adapter) : adapter);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The header views as view types below any of the inner adapter's, then the inner items. */
    private final class HeaderAdapter extends Adapter<ViewHolder> {
        private static final int HEADER_TYPE = Integer.MIN_VALUE;
        private final Adapter inner;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            return position < headers ? HEADER_TYPE + position : inner.getItemViewType(position - headers);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headerViews.size()) {
                return new ViewHolder(headerViews.get(viewType - HEADER_TYPE)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int headers = headerViews.size();
            if (position >= headers) {
                inner.onBindViewHolder(holder, position - headers);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position < headerViews.size() ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
