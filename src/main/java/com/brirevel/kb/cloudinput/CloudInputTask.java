/*
 * Fetches cloud candidates for one query and feeds them to its CloudInputManager. It shares the
 * manager's session cache and recent-query list: a cached answer is reused, and otherwise the
 * predict endpoint is called and a fast, parsable reply is cached. In both paths a predict message
 * is sent only if the text before the cursor still equals manager.currentText. call always returns
 * null; its effects are cache changes, candidate updates and logged events.
 */
package com.brirevel.kb.cloudinput;

import android.net.Uri;
import android.text.TextUtils;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.DebugConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import app.AppConfigHolder;

import app.net.HttpClient;

import app.dictionary.RequestOptions;

import config.AppConfig2;

import appcontext.AppContextHolder;

import report.ErrorReporter;

public final class CloudInputTask implements Callable<Object> {
    public final CloudInputManager manager;
    public final String query;
    public final RequestOptions options;

    public CloudInputTask(CloudInputManager manager, String query, RequestOptions options) {
        this.manager = manager;
        this.query = query;
        this.options = options;
    }

    @Override
    public Object call() {
        int result;
        CloudInputBean bean;
        long startTime = System.currentTimeMillis();
        CloudInputSession session = manager.session;
        // A zero timestamp marks a new or just-cleared session, so the six-hour window restarts
        // from this call.
        if (session.lastUpdateTime == 0) {
            session.lastUpdateTime = System.currentTimeMillis();
        }
        // remove cache when more than 6 hours
        if (System.currentTimeMillis() - session.lastUpdateTime > 6 * 60 * 60 * 1000) {
            session.cache.clear();
            session.recentQueries.clear();
            session.lastUpdateTime = 0;
        }
        HashMap<String, CloudInputBean> cache = session.cache;
        ArrayList<String> recentQueries = session.recentQueries;
        bean = cache.get(query);
        // move a known query to the front of the recent list
        if (recentQueries.remove(query)) {
            recentQueries.add(0, query);
        }
        if (bean != null) {
            EventLogger.logEvent(101247, null);
            result = CloudInputManager.applyCandidates(manager, options, bean);
            String textBeforeCursor = CloudInputManager.getTextBeforeCursor();
            // The message is skipped when either text is empty or when the text before the cursor
            // no longer matches manager.currentText.
            if (!TextUtils.isEmpty(textBeforeCursor) && !TextUtils.isEmpty(manager.currentText) && TextUtils.equals(textBeforeCursor, manager.currentText)) {
                CloudInputManager.sendPredictMessage(manager, options, bean.mTrackId, result);
            }
            return null;
        }

        boolean isNetworkAvailable = HttpClient.isNetworkAvailable();
        if (!isNetworkAvailable) {
            return null;
        }

        bean = null;
        EventLogger.logEvent(101248, null);

        // The keyboard's language id is preferred, with its area as the fallback; if both are
        // empty, url stays null.
        String lang = AppConfig2.getImeInfo().id;
        if (TextUtils.isEmpty(lang)) {
            lang = AppConfig2.getImeInfo().area;
        }
        String url;
        if (!TextUtils.isEmpty(lang)) {
            url = CloudInputUrls.predictUrl + "context=" + Uri.encode(query) + "&api=1.0" + "&app=" + AppContextHolder.getContext().getPackageName() + "&os=android&ver=" + AppConfigHolder.channel + "&lang=" + lang;
        } else {
            url = null;
        }
        String httpResult = HttpClient.get(url, null);
        long resultTime = System.currentTimeMillis() - startTime;
        EventLogger.logEvent(200885, String.valueOf(resultTime));
        if (httpResult == null) {
            EventLogger.logEvent(101250, null);
            return null;
        }
        EventLogger.logEvent(101249, null);

        //Is network very LAG
        if (resultTime > 1000) {
            return null;
        } else {
            if (DebugConfig.DEBUG) {
                System.currentTimeMillis();
            }
        }
        result = -1;
        // If parsing throws, result stays -1 and bean stays null, so no predict message is sent.
        try {
            bean = CloudInputManager.gson.fromJson(httpResult, CloudInputBean.class);
            if (DebugConfig.DEBUG) {
                System.currentTimeMillis();
            }
            //store cache
            int recentQuerySize = recentQueries.size();
            // Capacity is 500 queries. At 500, the oldest query, which is last in the list, is
            // removed from both the list and the cache before the new query goes to the front.
            if (recentQuerySize >= 500) {
                cache.remove(recentQueries.remove(recentQuerySize - 1));
            }
            cache.put(query, bean);
            recentQueries.add(0, query);
            result = CloudInputManager.applyCandidates(manager, options, bean);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/cloudinput/CloudInputManager$1", "call", e);
            DebugConfig.logException(e);
        }
        if (DebugConfig.DEBUG) {
            System.currentTimeMillis();
        }
        String textBeforeCursor = CloudInputManager.getTextBeforeCursor();
        if (!TextUtils.isEmpty(textBeforeCursor) && !TextUtils.isEmpty(manager.currentText) && TextUtils.equals(textBeforeCursor, manager.currentText) && bean != null) {
            CloudInputManager.sendPredictMessage(manager, options, bean.mTrackId, result);
        }
        return null;
    }
}
