/*
 * Runs off the main thread to pass the page's history list to GifViewProvider.persist, then posts
 * refreshHistory so the grid shows the result. If an exception occurs, it is reported and printed,
 * and no refresh is posted.
 */
package com.brirevel.kb.inputview.convenient.gif;

import com.brirevel.kb.util.CandidateViewUtils;

import report.ErrorReporter;

public final class LoadHistoryRunnable implements Runnable {
    public final GifHistoryPage page;

    public LoadHistoryRunnable(GifHistoryPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        try {
            GifViewProvider.persist(this.page.history);
            // The refresh is posted rather than called directly because it touches the adapter and
            // views.
            CandidateViewUtils.post(new Runnable() {
                @Override
                public final void run() {
                    LoadHistoryRunnable.this.page.refreshHistory();
                }
            });
        } catch (Exception exception) {
            ErrorReporter.reportThrowable("com/brirevel/kb/inputview/convenient/gif/GifHistoryPage$5",
                "run", exception);
            exception.printStackTrace();
        }
    }
}
