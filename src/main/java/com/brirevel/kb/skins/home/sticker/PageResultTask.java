/*
 * Applies a fetched sticker page on the fragment's handler. It records request timing, appends the
 * items to the adapter and updates the footer and out-of-stock state. It chains another page load
 * when the page added nothing or the list end is visible.
 */
package com.brirevel.kb.skins.home.sticker;

import android.view.View;

import com.brirevel.kb.common.statistic.JumpActionStatistic;
import com.brirevel.kb.common.statistic.StatisticHelper;

import java.util.List;

public final class PageResultTask implements Runnable {

    public final PageFetchTask task;
    public final List items;
    public final boolean lastPage;


    public PageResultTask(PageFetchTask task, List items, boolean lastPage) {
        this.task = task;
        this.items = items;
        this.lastPage = lastPage;
    }
    @Override
    public final void run() {
        // Cleared first so the onLoadMore call at the end is not refused by loadStickerPage.
        task.fragment.requesting = false;
        if (task.fragment.listView != null && task.fragment.adapter != null && task.fragment.getActivity() != null) {
            StatisticHelper.report(100616, null);
            task.fragment.requestEndTime = System.currentTimeMillis();
            JumpActionStatistic.InstanceHolder.INSTANCE.finishAction("sticker_page_request_time");
            // Milliseconds from loadStickerPage to now, reported as the label.
            long requestPeriod = task.fragment.requestEndTime - task.fragment.requestStartTime;
            String acLabel = String.valueOf(requestPeriod);
            StatisticHelper.report(200434, acLabel);
            task.fragment.listView.onLoadComplete();
            int imported = 0;
            task.fragment.setProgressVisible(View.GONE);
            task.fragment.listView.setFooterVisible(View.VISIBLE);
            task.fragment.listView.footerText.setText("");
            if (items != null && items.size() > 0) {
                task.fragment.adapter.addItems(items);
                task.fragment.adapter.notifyDataSetChanged();
                // Read after addItems, which can remove installed packages from this same list, so
                // it counts only what remained.
                imported = items.size();
                task.fragment.hasItems = task.fragment.adapter.getCount() > 0;
            }
            task.fragment.adapter.lastPage = lastPage;
            // The out-of-stock screen appears only when paging is finished and the adapter holds
            // nothing.
            task.fragment.setOutOfStockVisible(!lastPage || task.fragment.adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            task.fragment.listView.setResultSize(lastPage ? 0 : 1);
            // Loads the next page at once when this page added nothing or the last row is already
            // on screen, so no scroll is needed to trigger it.
            if (!lastPage && (imported == 0 || task.fragment.listView.getLastVisiblePosition() == task.fragment.adapter.getCount() - 1)) {
                task.fragment.onLoadMore();
            }
        }
    }
}
