/*
 * Collects numbered statistic events, filters and aggregates them on a dedicated "Statistic"
 * HandlerThread, and hands the resulting JSON batches to StatisticReceiver through background
 * tasks. The public log methods only build handler messages, and the handler's callback runs
 * logIfAllowed, which filters the event and records its key. Events up to 300000 are then counted
 * in eventCounts, and events above 300000 are appended as built JSON to pendingBatch. flushBatch
 * merges both stores into one JSONArray string and submits a SendBatchStatisticTask; it runs when
 * the 10-second timer fires, when either store reaches 100 entries, or on message 2.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import ads.crash.AdReportUtil;
import app.AppConfigHolder;
import com.brirevel.kb.util.DebugConfig;
import app.log.ActLogReporter;
import app.log.LogFileManager;
import app.log.LogReporter;
import app.prefs.process.PrefUtils;
import monitor.ClickTracker;
import report.ErrorReporter;
import app.util.BackgroundExecutor;
import app.util.ConcurrentEventSet;
import app.util.EventFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventLogger {

    // 打点缓存，汇总相同事件发送，<[event]=[data], [count]>
    public static final HashMap<String, Long> eventCounts = new HashMap<>(128);
    /**
     * Last non-empty AB value seen per event id; flushBatch attaches it to every count entry of
     * that id and does not clear it, so it carries over into later batches.
     */
    public static final HashMap<Integer, String> eventExtras = new HashMap<>(128);

    // 记录上报的事件key
    public static final ConcurrentEventSet<Integer> sentEventKeys = new ConcurrentEventSet<>();

    // 记录上报的事件key（不含200556）
    public static final ConcurrentEventSet<Integer> sentEventKeysDaily = new ConcurrentEventSet<>();

    // 是否记录打点
    public static boolean logEnabled = PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_log_switch", true);

    /**
     * Like logEnabled, read from preferences once when the class loads, so a later preference
     * change does not reach this field.
     */
    public static boolean realLogEnabled = PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_real_log_switch", false);

    static {
        // Registers the action-log reporter with the log file manager's reporter set, skipped when
        // that set is null.
        ActLogReporter reporter = ActLogReporter.getInstance();
        CopyOnWriteArraySet<LogReporter> reporters = LogFileManager.getInstance().reporters;
        if (reporters != null) {
            reporters.add(reporter);
        }
    }

    public static final Handler handler;
    /**
     * JSON objects waiting for the next flushBatch: events above 300000 and server messages. It is
     * null when nothing is pending, and flushBatch detaches it before building.
     */
    public static JSONArray pendingBatch;
    /**
     * While above zero, logIfAllowed records events without re-arming the 10-second flush timer.
     */
    public static final AtomicInteger pendingCount = new AtomicInteger();

    static {
        // Every handler message runs on this one thread, so the callbacks below run one at a time.
        HandlerThread sThread = new HandlerThread("Statistic");
        sThread.start();
        handler = new Handler(sThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message codes: 1 and 7 record an event, with 7 adding the AB value from the
                // "data_ab" bundle entry. 2 flushes and 3 logs the key summaries, then triggers
                // the action statistic send 100 ms later. 4 and 6 trigger that send at once, with
                // 6 first saving the daily keys. 5 queues an action log entry and 8 sends one
                // event immediately.
                switch (msg.what) {
                    case 1:
                        // String.valueOf turns a null obj into the text "null", so an event logged
                        // without data is counted under the key "<id>=null".
                        logIfAllowed(msg.arg1, String.valueOf(msg.obj), null);
                        break;
                    case 2:
                        flushBatch();
                        ActLogReporter.getInstance().flushActions();
                        break;
                    case 3:
                        // These calls go back through message 1, so they are processed after this
                        // callback returns. The 200556 call's own key lands in sentEventKeys but
                        // not in sentEventKeysDaily.
                        logEvent(201234, "" + System.currentTimeMillis());
                        logEvent(200556, sentEventKeys.toString());
                        logEvent(200896, sentEventKeysDaily.toString());
                        BackgroundExecutor.handler.postDelayed(new DelayedSendActionStatisticTask(), 100L);
                        break;
                    case 4:
                        BackgroundExecutor.executeHighPriority(new SendActionStatisticTask());
                        break;
                    case 5:
                        ActLogReporter.getInstance().addAction(msg.arg1, String.valueOf(msg.obj));
                        break;
                    case 6:
                        ActionStatistic.saveEventKeys(AppConfigHolder.getApplication(), sentEventKeysDaily.toString(), false, 200896);
                        BackgroundExecutor.executeHighPriority(new SendActionStatisticAfterWriteTask());
                        break;
                    case 7:
                        logIfAllowed(msg.arg1, String.valueOf(msg.obj), msg.getData().getString("data_ab"));
                        break;
                    case 8:
                        BackgroundExecutor.executeHighPriority(new SendImmediateStatisticTask(msg.arg1, String.valueOf(msg.obj)));
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /** Queues a message from the server with the next batch flushBatch sends. */
    public static void logServerMsg(Context context, final JSONObject data) {
        if (data == null || !logEnabled) return;
        handler.post(() -> {
            if (pendingBatch == null) pendingBatch = new JSONArray();
            pendingBatch.put(data);
        });
    }

    public static void log(int event, String data) {
        logEvent(event, data);
    }

    public static void log(int event, int data) {
        logIntEvent(event, data);
    }

    public static void logIntEvent(int event, int data) {
        logEvent(event, String.valueOf(data));
    }

    /**
     * Every call reaches ClickTracker, but ids below 100000 stop there and never reach the
     * handler. In DEBUG builds, non-empty data on ids 101443 to 200000 throws, as the error text
     * forbids parameters on ids starting with 1; for example, 150000 with "x" throws and 200001
     * with "x" passes.
     */
    public static void logEvent(int event, String data) {
        ClickTracker.track(event, data);
        if (event < 100000) {
            return;
        }
        if (DebugConfig.DEBUG && !TextUtils.isEmpty(data)) {
            if (event > 200000 || event <= 101442) {
            } else {
                throw new RuntimeException("1开头打点不能带参数！！！ event:" + event);
            }
        }
        Handler handler = EventLogger.handler;
        Message msg = handler.obtainMessage(1);
        msg.arg1 = event;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * rate is a percentage: the current time in ms modulo 100 must be below it, so 30 passes 30 of
     * every 100 values, 0 never passes and 100 always does. Unlike logEvent, it skips
     * ClickTracker, the 100000 floor and the DEBUG check.
     */
    public static void logEventWithRate(int event, int rate, String data) {
        if (System.currentTimeMillis() % 100 < rate) {
            Handler handler = EventLogger.handler;
            Message msg = handler.obtainMessage(1);
            msg.arg1 = event;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Loads the app config on first use under the AppConfigHolder class lock. The null check is
     * repeated inside, so only the first thread loads it and applies its log file size limits. A
     * load failure is reported and rethrown to the caller.
     */
    public static void logEventWithConfiguredRate(int event, String data) {
        if (AppConfigHolder.appConfig == null) {
            synchronized (AppConfigHolder.class) {
                try {
                    if (AppConfigHolder.appConfig == null) {
                        AppConfigHolder.loadAppConfig();
                        LogFileManager.getInstance().setLimits(AppConfigHolder.appConfig.getLogMaxOtherSize(), AppConfigHolder.appConfig.getLogSingleFileSize());
                    }
                } catch (Throwable t) {
                    ErrorReporter.report("com/brirevel/kb/CommomApplication", "getAppConfig", t);
                    throw t;
                }
            }
        }
        logEventWithRate(event, AppConfigHolder.appConfig.getLogRate(), data);
    }

    /**
     * Logs 100915 only when both the feature pref and the user's own switch are true; null data
     * passes the DEBUG check because it counts as empty.
     */
    public static void logEmojiCloudTranslateEnabled() {
        //是否开启表情云翻译功能开关
        boolean switchOpen = PrefUtils.getBoolean(AppConfigHolder.getApplication(),
                "key_use_emoji_cloud_translate",
                false);
        //判断用户手动开关是否开启
        boolean typingGuided = PrefUtils.getBoolean(AppConfigHolder.getApplication(),
                "key_emoji_translate_user_enable",
                false);
        if (switchOpen && typingGuided) {
            EventLogger.logEvent(100915, null);
        }
    }


    /**
     * Detaches pendingBatch first, so events recorded afterwards start a new array, and returns
     * early only when both stores are empty. Each count key is split at its first '=', so
     * "200100=a=b" gives id 200100 and data "a=b". Keys with an unparsable id are reported and
     * skipped, and the whole array goes out as one JSON string.
     */
    public static void flushBatch() {
        JSONArray pending = pendingBatch;
        pendingBatch = null;
        if (eventCounts.size() > 0) {
            if (pending == null) {
                pending = new JSONArray();
            }
        } else {
            if (pending == null) {
                return;
            }
        }
        if (eventCounts.size() > 0) {
            for (Map.Entry<String, Long> item : eventCounts.entrySet()) {
                int pos = item.getKey().indexOf("=");
                if (pos < 0) {
                    continue;
                }
                try {
                    int event = Integer.valueOf(item.getKey().substring(0, pos));
                    JSONObject json = ActionStatistic.buildCountEvent(event, item.getKey().substring(pos + 1), item.getValue(), eventExtras.get(event));
                    if (json != null) {
                        pending.put(json);
                    }
                } catch (NumberFormatException e) {
                    ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticUtil", "sendBatchEvent", e);
                    e.printStackTrace();
                }
            }
            // Cleared after the loop, so entries that failed to parse or build are dropped as
            // well.
            eventCounts.clear();
        }
        if (pending != null) {
            String statisticExtra = pending.toString();
            BackgroundExecutor.executeHighPriority(new SendBatchStatisticTask(statisticExtra));
        }
    }

    /**
     * An event passes only while logging and global reporting are on and the filter neither blocks
     * nor disables its id. Ids above 400000, or any id while pendingCount is positive, are
     * recorded without touching the timer. Every other event removes the pending message 2 and
     * re-arms it for 10 s, so events arriving less than 10 s apart keep pushing the flush back
     * until a store reaches 100 entries.
     */
    public static void logIfAllowed(int statisticsType, String statisticExtra, String ab) {
        if (logEnabled && AdReportUtil.isGlobalReportEnabled()) {
            if (EventFilter.isBlocked(statisticsType)) {
                return;
            }
            if (!EventFilter.isEnabled(statisticsType)) {
                return;
            }
            trackEventKey(statisticsType);
            if (pendingCount.get() > 0 || statisticsType > 400000) {
                recordEvent(statisticsType, statisticExtra, ab);
                return;
            }
            recordEvent(statisticsType, statisticExtra, ab);
            handler.removeMessages(2);
            handler.sendMessageDelayed(handler.obtainMessage(2), 10000L);
        }
    }

    /**
     * Ids up to 300000 are aggregated: 200100 with "abc" becomes the key "200100=abc", and a
     * repeat raises its count from 1 to 2. At 100 distinct keys everything is flushed. Ids above
     * 300000 are kept one by one as built JSON; a null build is dropped, and a pendingBatch
     * already holding 100 entries is flushed before the new one is added.
     */
    public static void recordEvent(int statisticsType, String statisticExtra, String ab) {
        boolean isRealTimeStatistic = statisticsType > 300000;
        if (!isRealTimeStatistic) {
            String key = new StringBuilder().append(statisticsType).append("=").append(statisticExtra).toString();
            if (!TextUtils.isEmpty(ab)) {
                eventExtras.put(statisticsType, ab);
            }
            if (eventCounts.containsKey(key)) {
                eventCounts.put(key, eventCounts.get(key) + 1);
            } else {
                eventCounts.put(key, 1L);
            }
            if (eventCounts.size() >= 100) {
                flushBatch();
            }
        } else {
            JSONObject data = ActionStatistic.buildEvent(statisticsType, statisticExtra, ab, statisticsType <= 300000);
            if (data == null) {
                return;
            }
            if (pendingBatch != null && pendingBatch.length() >= 100) {
                flushBatch();
            }
            if (pendingBatch == null) {
                pendingBatch = new JSONArray();
            }
            pendingBatch.put(data);
        }
    }

    /**
     * Skips the listed ids and everything from 400000 up. Other ids go into sentEventKeys, and all
     * but 200556 also go into sentEventKeysDaily; message 3 logs these sets and message 6 saves
     * the daily one.
     */
    public static void trackEventKey(int statisticsType) {
        if ((statisticsType == 200450)
                || (statisticsType == 200452)
                || (statisticsType == 200518)
                || (statisticsType == 210009)
                || (statisticsType == 210035)
                || (statisticsType == 100629)
                || (statisticsType == 100630)
                || (statisticsType == 100631)
                || (statisticsType == 200444)
                || (statisticsType == 200465)
                || (statisticsType == 200442)
                || (statisticsType == 200466)
                || (statisticsType == 200443)
                || (statisticsType == 200451)
                || (statisticsType >= 400000)) {
            return;
        }

        sentEventKeys.add(statisticsType);
        if (statisticsType != 200556) {
            sentEventKeysDaily.add(statisticsType);
        }
    }
}
