/*
 * Buffers action records (id, time, value) in memory and, on flush, wraps them with the device
 * uuid, app metadata and an A/B group into one JSON object. That object goes through the inherited
 * writeLog, which stores it in this reporter's log file. addAction triggers a flush once 32
 * records are buffered. isEnabled gates writing on two switches.
 */
package app.log;

import android.text.TextUtils;

import com.brirevel.kb.common.statistic.StatisticConfig;
import com.brirevel.kb.common.statistic.StatisticManager;
import com.brirevel.kb.util.DebugConfig;

import ads.crash.AdReportUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.ApiConfig;
import app.AppConfigHolder;
import app.AppHolder;
import app.prefs.process.PrefUtils;

import service.ServiceLocator;

import app.dictionary.DictionaryEngine;

import keys.PrefKeys;

import report.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActLogReporter extends LogReporter {
    public static final String REPORT_URL = ApiConfig.ApiUrls.getBaseUrl() + "coredata/common?product=preff&device=android&type=actlog";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public volatile static ActLogReporter instance;
    /**
     * Null until the first addAction; flushActions sets it back to null after a flush that gets
     * past the uuid check.
     */
    public JSONArray pendingActions;

    public static ActLogReporter getInstance() {
        if (instance == null) {
            synchronized (ActLogReporter.class) {
                if (instance == null) {
                    instance = new ActLogReporter();
                }
            }
        }
        return instance;
    }

    @Override
    public String getLogType() {
        return "actLog";
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isEnabled() {
        // The preference is read only while the cached value is null, defaulting to false, so
        // later calls reuse it.
        if (AdReportUtil.encryptionLogSwitch == null) {
            AdReportUtil.encryptionLogSwitch = PrefUtils.getBoolean(AppConfigHolder.getApplication(),"key_encryption_behavior_log_switch", false);
        }

        // Both the global report switch and the cached switch must be true.
        return AdReportUtil.isGlobalReportEnabled()&& AdReportUtil.encryptionLogSwitch;
    }

    @Override
    public String getTag() {
        return "ActLog";
    }

    @Override
    public String getUploadUrl() {
        return REPORT_URL;
    }

    @Deprecated
    public void addAction(int name, String data) {
        if (pendingActions == null) {
            pendingActions = new JSONArray();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("i", name);
            object.put("tm", System.currentTimeMillis());
            object.put("v", data);
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "buildStatistic", e);
            // A record that fails to serialize is dropped, but the size check below still runs.
            object = null;
        }
        if (object != null) {
            pendingActions.put(object);
        }

        // For example, the 32nd buffered record triggers a flush; if no uuid is available yet, the
        // buffer is kept and every later add retries.
        if (pendingActions.length() >= 32) {
            flushActions();
        }
    }

    public void flushActions() {
        if (pendingActions == null) {
            return;
        }

        String uuid = null;

        // The uuid is only looked up once imeSettings exists; without one the method returns
        // before clearing the buffer.
        if (ServiceLocator.getInstance().imeSettings != null) {
            uuid = DictionaryEngine.getUuid(true);
        }

        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // build the report data from the pending actions
        JSONArray actions = pendingActions;
        JSONObject formatData = null;
        if (!TextUtils.isEmpty(uuid)) {
            StatisticConfig config = StatisticManager.config;
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The time is always formatted in the Asia/Shanghai zone, independent of the device
            // zone.
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            String time = format.format(new Date());
            // With an empty buffer or no statistic config, formatData stays null and nothing is
            // written.
            if (actions != null && actions.length() > 0 && config != null) {
                try {
                    formatData = new JSONObject();
                    formatData.put("time", time);
                    formatData.put("uuid", uuid);
                    formatData.put("production", config.appKey);
                    formatData.put("packet", config.package_name);
                    formatData.put("version", config.appVersion);
                    formatData.put("channel", config.channel);
                    formatData.put("action", actions);
                    formatData.put("abGroup", PrefUtils.getString(AppHolder.getApplication(), PrefKeys.PREF_NAME, "key_ab_id_all", ""));
                } catch (JSONException e) {
                    // formatData was already created, so the fields put before the failure are
                    // still written.
                    ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "formatReportData", e);
                    DebugConfig.logException(e);
                }
            }
        }
        if (formatData != null) {
            writeLog(formatData.toString());
        }
        // Runs whether or not anything was written, so actions dropped here are not retried.
        pendingActions = null;
    }
}
