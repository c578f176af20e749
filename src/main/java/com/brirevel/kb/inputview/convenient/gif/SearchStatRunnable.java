/*
 * Logs a search statistic for a GIF search page when run, if the page is still active: the search
 * kind, provider label, language codes and request count, plus a keyword event for searchType 1.
 */
package com.brirevel.kb.inputview.convenient.gif;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.AreaHelper;

import gif.GifLoadTracker;
import settings.GifSourceSettings;

public final class SearchStatRunnable implements Runnable {
    public final GifSearchPage page;

    public SearchStatRunnable(GifSearchPage gifSearchPage) {
        page = gifSearchPage;
    }

    @Override
    public void run() {
        GifSearchPage page = this.page;
        if (page.active) {
            // A searchType of 0 gives "search", and any other value gives "search_category".
            String searchKind = page.searchType == 0 ? "search" : "search_category";
            String provider;
            if (GifSourceSettings.INSTANCE.isGifskeySource()) {
                provider = "gifskey";
            } else {
                provider = "tenor";
            }
            EventLogger.logEvent(201041, searchKind + "|" + provider + "|" + AreaHelper.getLanguageCodes() + "|" + GifLoadTracker.requestCount);
            if (page.searchType == 1) {
                EventLogger.logEvent(201048, page.keyword + "|" + provider + "|" + AreaHelper.getLanguageCodes());
            }
        }
    }
}
