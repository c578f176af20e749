/*
 * Handles a failed sticker page request on the fragment's handler. A failed first page leads to
 * the network error screen, delayed when a retry was tapped moments ago. A failed later page rolls
 * the page counter back and marks the footer as failed. Either way, the requesting flag is cleared
 * at the end so the next load can start.
 */
package com.brirevel.kb.skins.home.sticker;

import android.view.View;

import com.brirevel.kb.common.statistic.StatisticHelper;

public final class PageErrorTask implements Runnable {

    public final PageFetchTask task;

    public PageErrorTask(PageFetchTask task) {
        this.task = task;
    }
    @Override
    public final void run() {
        if (task.fragment.page == 1) {
            StatisticHelper.report(100617, null);
            // Without a view, the error screen is posted through mainHandler, which exists from
            // construction, after 50 ms.
            if (task.fragment.getView() == null) {
                task.fragment.mainHandler.postDelayed(new ResetLoadingTask(task.fragment), 50L);
            } else {
                long now = System.currentTimeMillis();
                long deltaTime = now - task.fragment.lastRetryTime;
                // A retry tapped less than 1.5s ago keeps the progress visible for the rest of that time
                if (task.fragment.lastRetryTime != 0L && deltaTime >= 0L && deltaTime < 1500L) {
                    if (task.fragment.handler == null) {
                        task.fragment.setNetworkErrorVisible(View.VISIBLE);
                        task.fragment.needsLoad = true;
                    } else {
                        task.fragment.lastRetryTime = 0L;
                        // Clearing lastRetryTime keeps the next failure from waiting again. For
                        // example, a retry tapped 400 ms before this failure delays the error
                        // screen by 1100 ms.
                        task.fragment.handler.postDelayed(new ResetLoadingTask(task.fragment), 1500L - deltaTime);
                    }
                } else {
                    task.fragment.setNetworkErrorVisible(View.VISIBLE);
                    task.fragment.needsLoad = true;
                }
            }
        } else {
            // Undoes the increment made by onLoadMore so the same page is requested next time.
            task.fragment.page--;
            task.fragment.listView.setResultSize(-1);
        }
        task.fragment.requesting = false;
    }
}
