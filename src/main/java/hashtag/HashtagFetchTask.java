/*
 * Fetches hashtag suggestions for the first keyword over HTTP and hands the reply to a listener on
 * the main thread. run builds the query URL only when requestType is 1 and keywords is non-empty,
 * calls HttpClient.get, and drops the reply if the cancelled flag was set meanwhile. An empty or
 * null body goes to onFailure(0, null); any other body goes to onResult.
 */
package hashtag;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.ApiConfig;
import app.AppConfigHolder;

import app.net.HttpClient;
import app.net.ResultListener;

import app.media.AppDataUtil;

import work.CancellableTask;

public final class HashtagFetchTask extends CancellableTask {

    public final String[] keywords;
    public final int requestType;
    public final ResultListener callback;

    public HashtagFetchTask(String[] keywords, ResultListener resultListener) {
        this.keywords = keywords;
        // The only constructor fixes requestType at 1, so the URL branch in run depends only on
        // keywords being non-empty.
        this.requestType = 1;
        this.callback = resultListener;
    }

    @Override
    public void run() {
        String url;
        if (this.requestType == 1 && this.keywords != null && this.keywords.length > 0) {
            url = ApiConfig.ApiUrls.HASHTAG_URL + "?hashtag=" + Uri.encode(this.keywords[0]) + "&device=android&system_version=" + Build.VERSION.SDK_INT + "&app_version=" + AppConfigHolder.versionCode;
        } else {
            url = null;
        }
        // Without a listener nothing could receive the reply, so no request is made.
        if (this.callback == null) {
            return;
        }
        String result = HttpClient.get(url, null);
        // Checked after the network call so that a task cancelled while waiting delivers nothing.
        if (this.cancelled) {
            return;
        }
        // Deliver the response on the main thread
        AppDataUtil.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                if (TextUtils.isEmpty(result)) {
                    HashtagFetchTask.this.callback.onFailure(0, null);
                } else {
                    HashtagFetchTask.this.callback.onResult(result);
                }
            }
        });
    }
}
