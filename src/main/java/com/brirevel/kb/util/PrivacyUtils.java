/*
 * Logs a press of the privacy switch as event 201078 with a JSON body holding the stored UUID,
 * device model, SDK level, app version code and "on" or "off". A JSON error is reported and
 * logged, not thrown.
 */
package com.brirevel.kb.util;

import android.os.Build;

import app.App;
import app.AppConfigHolder;
import com.brirevel.kb.common.statistic.EventLogger;
import org.json.JSONException;
import org.json.JSONObject;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;

public final class PrivacyUtils {
    public static void statPrivacyButtonClick(boolean privacyOpen) {
        // Read outside the try, so only JSON errors are handled below.
        String uuid = PrefUtils.getUuid(App.getInstance());
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", uuid);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("sys_ver", Build.VERSION.SDK_INT);
            jsonObject.put("app_ver", AppConfigHolder.versionCode);
            jsonObject.put("switch", privacyOpen ? "on" : "off");
            EventLogger.logEvent(201078, jsonObject.toString());
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/util/PrivacyUtils", "statPrivacyButtonClick", e);
            DebugConfig.log(e);
        }
    }
}
