/*
 * Logs one trending statistic when run, only if the page is still active at that moment; setActive
 * posts it 300 ms after activation.
 */
package com.brirevel.kb.inputview.convenient.gif;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.AreaHelper;

import gif.GifLoadTracker;
import settings.GifSourceSettings;

public final class TrendingStatRunnable implements Runnable {

    public final GifNewPage page;

    public TrendingStatRunnable(GifNewPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.active) {
            String trendingSearch = "trending|";
            String provider;
            if (GifSourceSettings.INSTANCE.isGifskeySource()) {
                provider = "gifskey";
            } else {
                provider = "tenor";
            }
            String language = AreaHelper.getLanguageCodes();
            int requestCount = GifLoadTracker.requestCount;
            // Example: with the gifskey source and a requestCount of 2, this gives
            // "trending|gifskey|" followed by the language codes and "|2".
            String combine = trendingSearch + provider + "|" + language + "|" + requestCount;
            EventLogger.logEvent(201041, combine);
        }
    }
}
