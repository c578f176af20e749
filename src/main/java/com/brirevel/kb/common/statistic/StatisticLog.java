/*
 * Gates and meters network-request logging. isSwitchOn reloads a LogConfig from preferences at
 * most every four hours. It answers whether a log type is enabled and still under its daily count
 * and byte limits. addCount records one more report of a type and persists the running totals.
 * Those totals live in LogItem, which is loaded lazily from preferences and zeroed when the day
 * changes. Type codes 1 to 4 select the four limit pairs, and 0 checks only the master switch.
 */
package com.brirevel.kb.common.statistic;

import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.brirevel.kb.annotations.NoProguard;
import com.brirevel.kb.util.DebugConfig;

import org.json.JSONObject;

import app.AppConfigHolder;
import keys.PrefKeys;
import report.ErrorReporter;
import app.prefs.process.PrefUtils;

/**
 * 打点日志
 */

public final class StatisticLog {

    //开关配置
    public static LogConfig logConfig;
    //日志Item
    public static LogItem logItem;
    //配置拉取时间
    public static long lastConfigTime;

    /**
     * Deserialised by Gson from the "key_log_config" preference, so field names must match that
     * JSON.
     */
    @NoProguard
    public static class LogConfig {
        //所有网络请求日志总开关
        public boolean allSwitch;
        //指定接口日志上报开关
        public boolean uuSwitch;
        //行为日志总开关
        public boolean actSwitch;
        //实时接口日志总开关
        public boolean realSwitch;
        //其他接口日志总开关
        public boolean otherSwitch;
        //指定接口上报上限：次数
        public int uuTimes;
        //行为统计上报上限：次数
        public int actTimes;
        //实时接口上报上限：次数
        public int realTimes;
        //其他接口上报上限：次数
        public int otherTimes;
        //指定接口上报上限：字节
        public long uuSize;
        //行为统计上报上限：字节
        public long actSize;
        //实时接口上报上限：字节
        public long realSize;
        //其他接口上报上限：字节
        public long otherSize;
        //请求URL黑白名单
        public String[] urls;
    }

    /**
     * Daily totals, serialised by Gson to "key_statistic_log" and compared against the matching
     * LogConfig limits.
     */
    @NoProguard
    public static class LogItem {
        //指定接口已上报：次数
        public long uuTimes;
        //行为统计已上报：次数
        public long actTimes;
        //实时接口已上报：次数
        public long realTimes;
        //其他接口已上报：次数
        public long otherTimes;
        //指定接口已上报：字节
        public long uuSize;
        //行为统计已上报：字节
        public long actSize;
        //实时接口已上报：字节
        public long realSize;
        //其他接口已上报：字节
        public long otherSize;
        //日志时间
        public long logTime;

        /**
         * Starts a new day's counters stamped with the given time.
         */
        public void reset(long now) {
            logTime = now;
            uuTimes = actTimes = realTimes = otherTimes = 0;
            uuSize = actSize = realSize = otherSize = 0;
        }
    }

    /**
     * Returns the first configured prefix that originUrl starts with, or null when nothing matches
     * or no config is loaded yet. The order of urls decides which of several overlapping prefixes
     * wins. originUrl must be non-null.
     */
    public synchronized static String findMatchingUrl(String originUrl) {
        if (logConfig != null && logConfig.urls != null) {
            for (String url : logConfig.urls) {
                if (originUrl.startsWith(url)) {
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * Builds one compact JSON record for a request, or returns null if building fails.
     */
    public synchronized static String buildNetJson(long flow, String originUrl, String ip,
                                                   long sTime, int errorCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("url", originUrl);
            object.put("eC", errorCode);
            object.put("sZ", flow);
            object.put("wT", ip);
            object.put("cT", sTime);
            return object.toString();
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticLog", "getNetJson", e);
            e.toString();
        }
        return null;
    }

    /**
     * 是否打开统计日志
     */
    public synchronized static boolean isSwitchOn(int type) {
        // DAY_IN_MILLIS / 6 is four hours, so the config is read on the first call and then at
        // most every four hours. lastConfigTime advances even when the preference is absent or
        // fails to parse, and in that case the previous config is kept.
        if (logConfig == null
                || System.currentTimeMillis() - lastConfigTime > DateUtils.DAY_IN_MILLIS / 6) {
            lastConfigTime = System.currentTimeMillis();

            final Gson gson = new Gson();

            final String jsonStr = PrefUtils.getString(AppConfigHolder.getApplication(), PrefKeys.MAIN_PREFS,
                    "key_log_config", null);
            if (jsonStr != null) {
                try {
                    logConfig = gson.fromJson(jsonStr, LogConfig.class);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticLog",
                            "getSwitch", e);
                    e.toString();
                }
            }
        }
        // Loads or rolls over the counters before they are compared.
        ensureLogItem();
        if (logConfig == null) {
            return false;
        }
        switch (type) {
            case 0: // 所有
                return logConfig.allSwitch;
            case 1: // 指定接口
                // For example, with a uuTimes limit of 10 and 10 already sent, this returns false
                // even with the switch on; a limit of 0 always blocks the type.
                return logConfig.uuSwitch && (logItem.uuTimes < logConfig.uuTimes && logItem.uuSize < logConfig.uuSize);
            case 2: // 行为统计
                return logConfig.actSwitch && (logItem.actTimes < logConfig.actTimes && logItem.actSize < logConfig.actSize);
            case 3: // 实时接口
                return logConfig.realSwitch && (logItem.realTimes < logConfig.realTimes && logItem.realSize < logConfig.realSize);
            case 4: // 其他接口
                return logConfig.otherSwitch && (logItem.otherTimes < logConfig.otherTimes && logItem.otherSize < logConfig.otherSize);
            default:
                return false;
        }
    }

    /**
     * Types of 0 or below are ignored. Every other call, even with an unknown positive type,
     * rewrites the persisted totals.
     */
    public synchronized static void addCount(int type, long size) {
        if (type <= 0) {
            return;
        }
        ensureLogItem();
        switch (type) {
            case 1:
                logItem.uuTimes++;
                logItem.uuSize += size;
                break;
            case 2:
                logItem.actTimes++;
                logItem.actSize += size;
                break;
            case 3:
                logItem.realTimes++;
                logItem.realSize += size;
                break;
            case 4:
                logItem.otherTimes++;
                logItem.otherSize += size;
                break;
            default:
                break;
        }
        Gson gson = new Gson();
        PrefUtils.putString(AppConfigHolder.getApplication(),
                "key_statistic_log", gson.toJson(logItem));
        if (DebugConfig.DEBUG) {
            gson.toJson(logItem);
        }
    }

    public static void ensureLogItem() {
        if (logItem == null) {
            final Gson gson = new Gson();
            logItem = new LogItem();
            logItem.reset(System.currentTimeMillis());
            try {
                final String jsonStr = PrefUtils.getString(
                        AppConfigHolder.getApplication(), PrefKeys.MAIN_PREFS, "key_statistic_log", null);
                if (jsonStr != null) {
                    // Stored JSON that parses replaces the freshly reset item, including its old
                    // logTime, so the day check below can still reset it.
                    logItem = gson.fromJson(jsonStr, LogItem.class);
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticLog", "readLogItem", e);
                e.toString();
            }
        }
        long now = System.currentTimeMillis();
        // Days are compared as whole days since the epoch in UTC, so the counters reset at
        // midnight UTC, not local midnight.
        if (now / DateUtils.DAY_IN_MILLIS != logItem.logTime / DateUtils.DAY_IN_MILLIS) {
            logItem.reset(now);
        }
    }
}
