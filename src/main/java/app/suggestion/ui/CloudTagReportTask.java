package app.suggestion.ui;

import android.text.TextUtils;

import app.net.HttpClient;

import com.brirevel.kb.cloudinput.CloudInputUrls;

import config.AppConfig2;

import java.util.concurrent.Callable;

public final class CloudTagReportTask implements Callable<Object> {
    public final String tid;
    public final int pos;

    /**
     * pos comes first; tid is taken from the cookie argument.
     */
    public CloudTagReportTask(int pos, String cookie) {
        this.tid = cookie;
        this.pos = pos;
    }

    @Override
    public Object call() {
        String predictUrl = CloudInputUrls.predictUrl;
        String lang = AppConfig2.getImeInfo().id;
        if (TextUtils.isEmpty(lang)) {
            lang = AppConfig2.getDefaultImeInfo().id;
        }
        // The default language is used only when the current one is empty. If both are empty, url
        // is null when passed to HttpClient.request.
        String url = !TextUtils.isEmpty(lang)
                ? CloudInputUrls.clickUrl + "tid=" + this.tid + "&pos=" + this.pos + "&lang=" + lang
                : null;
        HttpClient.request(url, null);
        return null;
    }
}
