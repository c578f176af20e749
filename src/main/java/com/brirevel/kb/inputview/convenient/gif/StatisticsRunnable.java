/*
 * When run after its delay, logs one event with the language codes and GifConstants.logTag, but
 * only if the page is still active.
 */
package com.brirevel.kb.inputview.convenient.gif;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.AreaHelper;

public final class StatisticsRunnable implements Runnable {
    public final GifHistoryPage page;

    public StatisticsRunnable(GifHistoryPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        if (this.page.active) {
            EventLogger.log(201041, "recent|none|" + AreaHelper.getLanguageCodes() + "|"
                    + GifConstants.logTag);
        }
    }
}
