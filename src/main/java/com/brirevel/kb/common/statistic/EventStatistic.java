/*
 * Measures how long named performance events take and logs each result as an integer count.
 * startEvent stores a start timestamp per key in a shared concurrent map. endEvent removes that
 * timestamp, maps the key to an event id and a bucket width, and logs the duration divided by that
 * width. Both calls do nothing unless performance tracking and the event-statistic flag are on,
 * and an endEvent with no matching start logs nothing. saveEventKeys separately keeps one fixed id
 * in a comma-separated preference list.
 */
package com.brirevel.kb.common.statistic;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import app.StatisticsReporter;
import app.AppConfigHolder;
import app.media.AppDataUtil;
import app.prefs.process.PrefUtils;
import app.util.FeatureSwitchChecker;
import keys.PrefKeys;

public final class EventStatistic {

    /**
     * 事件打点开始时间插入集合
     */
    public static final ConcurrentHashMap eventStartTimes = new ConcurrentHashMap();

    /**
     * 真正单个事件开始处理
     *
     * @param key event打点key
     */
    public static void startEvent(final String key) {
        if (!AppDataUtil.isPerformanceEnabled()) {
            return;
        }
        if (AppConfigHolder.eventStatisticEnabled) {
            // Calling startEvent again with the same key before endEvent overwrites the earlier
            // start time.
            eventStartTimes.put(key, System.currentTimeMillis());
        }
    }

    /**
     * 真正单个事件处理结束
     *
     * @param key event打点key
     */
    public static void endEvent(final String key) {
        if (!AppDataUtil.isPerformanceEnabled()) {
            return;
        }
        if (!AppConfigHolder.eventStatisticEnabled) {
            return;
        }
        // remove both reads and clears the start, so each start is reported at most once.
        Long start = (Long) eventStartTimes.remove(key);
        if (start == null) {
            return;
        }
        long duration = System.currentTimeMillis() - start;
        String event = "";
        int count = 0;
        // Each case picks a bucket width in milliseconds, and count is the duration divided by it
        // with the fraction dropped. For example, event_draw_single_key taking 23 ms gives 23 / 5
        // = 4, while event_parse_keyboard taking 23 ms gives 23 / 30 = 0.
        switch (key) {
            case "event_main_thread_wait":
                event = "200447";
                count = (int) (duration / 5);
                break;
            case "event_parse_language_cache":
                event = "200446";
                count = (int) (duration / 20);
                break;
            case "event_parse_support_language":
                event = "200445";
                count = (int) (duration / 30);
                break;
            case "event_switch_language":
                event = "200454";
                count = (int) (duration / 5);
                break;
            case "event_draw_total_keyboard":
                event = "200449";
                count = (int) (duration / 20);
                break;
            case "event_draw_single_key":
                event = "200450";
                count = (int) (duration / 5);
                break;
            case "event_show_suggestions":
                event = "200451";
                count = (int) (duration / 5);
                break;
            case "event_show_more_keyboard":
                event = "200453";
                count = (int) (duration / 5);
                break;
            case "event_parse_keyboard":
                event = "200448";
                count = (int) (duration / 30);
                break;
            case "event_reload_dictionary":
                event = "200785";
                count = (int) (duration / 20);
                break;
            case "event_show_popup":
                event = "200452";
                count = (int) (duration / 20);
                break;
            case "event_opengl_show_popup":
                event = "200514";
                count = (int) (duration / 20);
                break;
            // An unknown key leaves event empty, so the logging step below skips it.
            default:
                break;
        }
        if (!TextUtils.isEmpty(event)) {
            EventLogger.logIntEvent(Integer.parseInt(event), count);
        }
        // Popups are also logged with the current page tag, joined by "|" to the same bucketed
        // count.
        if (TextUtils.equals(key, "event_show_popup")
                && !TextUtils.isEmpty(StatisticsReporter.pageTag)) {
            EventLogger.logEvent(200892, StatisticsReporter.pageTag + "|" + count);
        }
    }

    /**
     * 保存需要埋点的keys
     */

    public static void saveEventKeys() {
        if (AppConfigHolder.eventStatisticEnabled
                || FeatureSwitchChecker.isEnabled(AppConfigHolder.getApplication(), "skin")) {

            String cutString = PrefUtils.getString(AppConfigHolder.getApplication(),
                    PrefKeys.MAIN_PREFS, "key_event_save", null);
            // 100627 is appended only when it is not already an exact list element, so repeated
            // calls do not duplicate it. For example, "5,100627" stays as is, while "5" becomes
            // "5,100627".
            if (TextUtils.isEmpty(cutString)) {
                cutString = String.valueOf(100627);
            } else if (!Arrays.asList(cutString.split(",")).contains("100627")) {
                cutString += ",100627";
            }
            PrefUtils.putString(AppConfigHolder.getApplication(),
                    "key_event_save", cutString);
        }
    }
}
