package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ApiConfig;
import app.net.HttpClient;
import app.prefs.process.DasPrefs;
import report.ErrorReporter;

/**
 * The action statistics file: events are appended to it one JSON object a line, and the file is
 * sent to the statistics server when it is due (every half hour, or once it is large, or at
 * once when asked). A failed send puts the events back for the next try.
 */
public final class ActionStatistic {
    public static final String FILTER_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    public static final String actionFileName = "das_action_file.data";
    static final long SEND_INTERVAL_MS = 30 * 60 * 1000L;
    static final long SEND_SIZE = 64 * 1024L;
    private static final String KEY_LAST_SEND = "action_last_send_time";
    private static boolean sSending;

    private ActionStatistic() {
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    /** One event: id, data, ab group when given, and the time unless ignoreTime. */
    public static JSONObject buildEvent(int id, String data, String ab, boolean ignoreTime) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                json.put("data", data);
            }
            if (!TextUtils.isEmpty(ab)) {
                json.put("ab", ab);
            }
            if (!ignoreTime) {
                json.put("tm", now());
            }
            return json;
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "buildEvent", e);
            return null;
        }
    }

    /** An event counted count times since the last flush. */
    public static JSONObject buildCountEvent(int id, String data, Long count, String ab) {
        JSONObject json = buildEvent(id, data, ab, true);
        try {
            if (json != null) {
                json.put("count", count == null ? 1L : count);
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public static JSONObject createCountedObject(int id, String data, Long count, String ab) {
        return buildCountEvent(id, data, count, ab);
    }

    /** Appends one event line to the action file. */
    public static synchronized void appendJson(Context context, JSONObject event) {
        if (event == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(context.getFileStreamPath(actionFileName), true)) {
            out.write((event + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "appendJson", e);
        }
    }

    public static void appendData(Context context, String data, boolean ignoreTime, int id) {
        appendJson(context, buildEvent(id, data, null, ignoreTime));
    }

    /** Appends each event of a batch, a JSON array as StatisticBatcher drains it. */
    public static void report(Context context, String batchJson) {
        if (TextUtils.isEmpty(batchJson)) {
            return;
        }
        try {
            JSONArray events = new JSONArray(batchJson);
            for (int i = 0; i < events.length(); i++) {
                appendJson(context, events.optJSONObject(i));
            }
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "report", e);
        }
    }

    /** Records the list of event keys sent today as event id. */
    public static void saveEventKeys(Context context, String keys, boolean ignoreTime, int id) {
        appendData(context, keys, ignoreTime, id);
    }

    /** Moves the events of an older action file into the current one. */
    public static synchronized void moveFile(Context context, File old) {
        try {
            byte[] content = Files.readAllBytes(old.toPath());
            try (OutputStream out = new FileOutputStream(context.getFileStreamPath(actionFileName), true)) {
                out.write(content);
            }
            old.delete();
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "moveFile", e);
        }
    }

    /**
     * Sends the action file when it is due: force or immediately send whatever is there, else
     * it goes once half an hour has passed since the last send or once the file is large.
     */
    public static void trySend(Context context, boolean force, boolean immediately) {
        File file = context.getFileStreamPath(actionFileName);
        long last = DasPrefs.getLong(context, "DasPreferences", KEY_LAST_SEND, 0L);
        boolean due = force || immediately || System.currentTimeMillis() - last >= SEND_INTERVAL_MS
                || file.length() >= SEND_SIZE;
        if (!due || file.length() == 0 || !HttpClient.isNetworkAvailable(context)) {
            return;
        }
        File sending = new File(file.getParentFile(), "sending_" + actionFileName);
        synchronized (ActionStatistic.class) {
            if (sSending) {
                return;
            }
            if (sending.exists()) {
                // Left from a send that failed: its events go first.
                moveBack(file, sending);
            }
            if (!file.renameTo(sending)) {
                return;
            }
            sSending = true;
        }
        try {
            String url = ApiConfig.ApiUrls.getBaseUrl() + "coredata/common?product=preff&device=android&type=action";
            if (HttpClient.uploadFile(sending, url)) {
                sending.delete();
                DasPrefs.putLong(context, "DasPreferences", KEY_LAST_SEND, System.currentTimeMillis());
            } else {
                synchronized (ActionStatistic.class) {
                    moveBack(file, sending);
                }
            }
        } finally {
            synchronized (ActionStatistic.class) {
                sSending = false;
            }
        }
    }

    /** Puts the unsent events back in front of those written since. */
    private static void moveBack(File file, File sending) {
        try {
            byte[] newer = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            try (OutputStream out = new FileOutputStream(sending, true)) {
                out.write(newer);
            }
            file.delete();
            sending.renameTo(file);
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "trySend", e);
        }
    }
}
