/*
 * Measures wall-clock time between paired start and end calls for each key and reports it as an
 * event. startTiming records the current millis. endTiming removes that entry, computes the
 * difference, and routes it by key to EventLogger, and for some keys also to StatisticsReporter,
 * usually after dividing it into coarse buckets. One shared instance is reached through
 * InstanceHolder, and the concurrent map lets start and end run on different threads.
 */
package com.brirevel.kb.debug.input;

import app.StatisticsReporter;

import com.brirevel.kb.common.statistic.EventLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 时间统计管理类
 */
public final class TimeManager {

    /**
     * Keyed by timing name. A second start for the same key overwrites the first, so only the
     * latest start counts.
     */
    public final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();


    public final void startTiming(@TimeKey String key) {
        startTimes.put(key, System.currentTimeMillis());
    }


    public final void endTiming(@TimeKey String key) {
        Long startTime = startTimes.remove(key);
        // An end with no matching start, or a second end for the same key, reports nothing because
        // the entry was already removed.
        if (startTime == null) {
            return;
        }
        long endTime = System.currentTimeMillis();

        long delta = endTime -startTime;
        // The divisor sets the bucket size, and integer division truncates. For example, 2350 ms
        // logs 23 for "app_create" (100 ms units) but 117 for "dictionary_init" (20 ms units).
        if ("app_create".equals(key)) {
            EventLogger.logIntEvent(200437, (int) (delta / 100));
        } else if ("ime_create".equals(key)) {
            EventLogger.logIntEvent(200438, (int) (delta / 100));
        } else if ("input_view_create_cold".equals(key)) {
            EventLogger.logIntEvent(200439, (int) (delta / 100L));
        } else if ("input_view_create_hot".equals(key)) {
            int time = (int) (delta / 100);
            EventLogger.logIntEvent(200440, time);
            StatisticsReporter.reportPageClick(time);
        } else if ("dictionary_init".equals(key)) {
            EventLogger.logIntEvent(200441, (int) (delta / 20));
        } else if ("dictionary_suggest".equals(key)) {
            int time = (int) (delta / 20);
            EventLogger.logIntEvent(200442, time);
            StatisticsReporter.reportPageHide(time);
        } else if ("suggest_total".equals(key)) {
            int time = (int) (delta / 20);
            EventLogger.logIntEvent(200443, time);
            StatisticsReporter.reportPageSwipe(time);
        } else if ("code_input".equals(key)) {
            EventLogger.logIntEvent(200444, (int) (delta / 10));
        } else if ("get_suggestions_prepare".equals(key)) {
            int time = (int) (delta / 10);
            EventLogger.logIntEvent(200465, time);
            StatisticsReporter.reportPageLongPress(time);
        } else if ("update_suggestion_engine".equals(key)) {
            EventLogger.logIntEvent(200466, (int) (delta / 10));
        } else if ("voice_total".equals(key)) {
            EventLogger.logIntEvent(200467, (int) (delta / 1000));
        } else if ("start_cold".equals(key)) {
            int time = (int) (delta / 100);
            EventLogger.logIntEvent(200479, time);
            StatisticsReporter.reportPageShow(time);
        } else if ("new_start_cold".equals(key)) {
            EventLogger.logIntEvent(200795, (int) (delta / 100));
        } else if ("multi_sp_init".equals(key)) {
            // These four keys log the raw millisecond delta as a string instead of a bucketed int.
            EventLogger.logEvent(200496, String.valueOf(delta));
        } else if ("default_sp_init".equals(key)) {
            EventLogger.logEvent(200497, String.valueOf(delta));
        } else if ("app_oncreate".equals(key)) {
            EventLogger.logEvent(200498, String.valueOf(delta));
        } else if ("ime_oncreate".equals(key)) {
            EventLogger.logEvent(200500, String.valueOf(delta));
        } else if ("up_handle_event".equals(key)) {
            // For keys not listed here, the entry is removed from the map but nothing is logged.
            EventLogger.logIntEvent(200518, (int) (delta / 10));
        }
    }

    //Holder
    public static final class InstanceHolder {
        public static final TimeManager instance = new TimeManager();
    }

    public static long startTime;
    public static long endTime;

    public @interface TimeKey {}

}
