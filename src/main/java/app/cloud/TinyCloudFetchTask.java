/*
 * Fetches the tiny cloud configuration and parses it with Gson into TinyCloudConfig. On an errno
 * of 0, it stores each config's version in preferences and clears that config's fetch flag
 * whenever the version changes. A successful reply with data also records the fetch time and
 * TinyCloudScheduler.repeatInterval. A successful reply with no data logs success but stores
 * nothing, and every other reply logs a failure event. call returns Unit.INSTANCE unless an
 * exception escapes.
 */
package app.cloud;


import app.ApiConfig;
import app.App;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;

import com.google.gson.Gson;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.dispatch.config.TinyCloudConfig;
import com.brirevel.kb.dispatch.config.TinyCloudData;
import com.brirevel.kb.util.DebugConfig;

import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class TinyCloudFetchTask implements Callable<Unit> {
    @Override
    public final Unit call() {
        String tinyCloudUrl = ApiConfig.ApiUrls.tinyCloudUrl;
        HashMap<String, String> params = new HashMap<>();
        String result;
        // params is empty here, so the second branch runs and the request is sent with null
        // parameters.
        if (!params.isEmpty()) {
            result = HttpClient.request(tinyCloudUrl, params);
        } else {
            result = HttpClient.request(tinyCloudUrl, null);
        }
        Gson gson = new Gson();
        // Gson returns null for a null or empty reply, which leads to the failure event; malformed
        // JSON throws out of call.
        TinyCloudConfig tinyCloudConfig = gson.fromJson(result, TinyCloudConfig.class);
        if (tinyCloudConfig != null && tinyCloudConfig.getErrno() == 0) {
            EventLogger.logEvent(201130, "fc");
            // A successful reply without data returns before the schedule time is stored.
            if (tinyCloudConfig.getData() == null) {
                return Unit.INSTANCE;
            }
            for (TinyCloudData data : tinyCloudConfig.getData()) {
                if (DebugConfig.DEBUG) {
                    data.getConfig();
                    data.getVer();
                    PrefUtils.getLong(0L, App.getInstance(), "key_tiny_cloud_rp_time" + data.getConfig());
                }

                // a changed version resets the local version and the fetch flag of this config
                if (PrefUtils.getLong(0L, App.getInstance(), "key_tiny_cloud_rp_time" + data.getConfig()) != data.getVer()) {
                    // For example, a stored 3 and a reply version of 4 stores 4 and sets that
                    // config's key_tiny_cloud_rp_is_fetch_ flag to false. A reply of 4 the next
                    // time leaves both untouched. A missing stored value reads as 0.
                    PrefUtils.putLong(data.getVer(), App.getInstance(), "key_tiny_cloud_rp_time" + data.getConfig());
                    PrefUtils.putBoolean(App.getInstance(), "key_tiny_cloud_rp_is_fetch_" + data.getConfig(), false);
                }
            }
            // The fetch time and repeat interval are written only after every config has been
            // checked.
            PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "key_tiny_cloud_schedule_fetch_time");
            PrefUtils.putLong(TinyCloudScheduler.repeatInterval, App.getInstance(), "key_tiny_cloud_schedule_repeat_time");
        } else {
            EventLogger.logEvent(201130, "fail");
        }
        return Unit.INSTANCE;
    }
}
