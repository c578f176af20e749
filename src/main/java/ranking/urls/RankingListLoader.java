/*
 * Builds the request for one page of a ranking list and hands it to TaskExecutor.
 */
package ranking.urls;

import android.content.Context;
import android.os.Build;

import app.AppConfigHolder;

import app.util.TaskExecutor;

import globals.AppGlobals;

import java.util.Locale;

import request.RequestCallback;
import request.RequestTask;

public final class RankingListLoader {
    /**
     * url must already end in '?' or '&', since the query is appended directly; for example, url
     * "…/getTopList?" with page 2 gives "…/getTopList?page_size=20&page=2&app_version=…".
     */
    public static void loadPage(int page, String url, RequestCallback callback) {
        Context context = AppGlobals.context;
        // Only the language code of the configuration's locale is sent, for example "en".
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        StringBuffer buffer = new StringBuffer();
        buffer.append(url)
                .append("page_size=20&page=")
                .append(page)
                .append("&app_version=")
                .append(AppConfigHolder.versionCode)
                .append("&system_version=")
                .append(Build.VERSION.SDK_INT)
                .append("&device=android")
                .append("&sys_lang=")
                .append(language);
        String finalUrl = buffer.toString();
        RequestTask task = new RequestTask(finalUrl, callback);
        TaskExecutor.instance.getClass();
        TaskExecutor.executeTask(task, false);
    }
}
