package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener for the next page when the user scrolls to the last item.
 * Load status: 0 idle (another page may follow), 1 a page is loading, any other value (4: no more
 * pages or an error) stops further requests until the status is set back to 0.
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
}
