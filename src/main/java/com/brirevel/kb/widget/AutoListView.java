package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.kb.R;

/**
 * A ListView that asks its OnLoadListener for the next page once the user scrolls to its end, with
 * a footer that tells whether a page is loading. setResultSize reports how the last load ended:
 * more than 0, more pages may follow; 0, that was the last page; below 0, it failed and may be
 * tried again.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    public interface OnLoadListener {
        void onLoadMore();
    }

    /** STATE_IDLE, or STATE_LOADING while a page is being fetched. */
    public int state = STATE_IDLE;
    public final TextView footerText;
    private boolean hasMore = true;
    private OnLoadListener onLoadListener;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerText.setPadding(padding, padding, padding, padding);
        addFooterView(footerText, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void onLoadComplete() {
        state = STATE_IDLE;
    }

    public void setFooterVisible(int visibility) {
        footerText.setVisibility(visibility);
    }

    public void setResultSize(int size) {
        hasMore = size != 0;
        footerText.setText(size == 0 ? "" : getContext().getString(R.string.dialog_loading));
        if (size == 0) {
            footerText.setVisibility(View.GONE);
        }
        if (size < 0) {
            state = STATE_IDLE;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadMore() {
        if (state == STATE_LOADING || !hasMore || onLoadListener == null) {
            return;
        }
        state = STATE_LOADING;
        footerText.setVisibility(View.VISIBLE);
        footerText.setText(R.string.dialog_loading);
        onLoadListener.onLoadMore();
    }
}
