/*
 * Counts operations, keyed by id and type, in a JSON array stored in preferences, doing every read
 * and write on one dedicated background thread. A caller sends a message with what == 1 and a
 * Bundle holding "id" and "type". The handler loads the array, increments the matching record's
 * times or appends a new record with times 1, and writes the whole array back. Running every
 * update on the single looper serialises the read-modify-write done here.
 */
package com.brirevel.kb.common.statistic;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.App;
import keys.PrefKeys;
import report.ErrorReporter;
import app.prefs.process.PrefUtils;

/**
 * 特殊操作统计工具类
 */
public final class OperationStatisticHandler {
    /**
     * Created in the static initialiser, so the thread starts when the class is first loaded and
     * keeps running for the life of the process.
     */
    public static final Handler handler;

    static {
        HandlerThread backgroundThread = new HandlerThread("OperationStatisticUtil");
        backgroundThread.start();
        handler = new Handler(backgroundThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Bundle data = msg.getData();
                        if (data != null) {
                            String id = data.getString("id");
                            int type = data.getInt("type");
                            // A message with a missing or empty id is dropped; a missing type
                            // reads as 0.
                            if (!TextUtils.isEmpty(id)) {
                                String jsonStr = PrefUtils.getString(App.getInstance(), PrefKeys.MAIN_PREFS,
                                        "operation_statistic_info", "");
                                JSONArray array;
                                try {
                                    if (!TextUtils.isEmpty(jsonStr)) {
                                        array = new JSONArray(jsonStr);
                                        int length = array.length();
                                        int i;
                                        boolean flag = true;
                                        // 查找id一致的记录
                                        for (i = 0; i < length; i++) {
                                            JSONObject tempObject = array.optJSONObject(i);
                                            // A record matches only when both id and type match,
                                            // so the same id with two types keeps two separate
                                            // counters.
                                            if (tempObject.optString("id").equals(id)
                                                    && tempObject.optInt("type") == type) {
                                                flag = false;
                                                tempObject.put("times", tempObject.optInt("times")
                                                        + 1);
                                                break;
                                            }
                                        }
                                        // flag is still true when no record matched, so a new one
                                        // is appended. For example,
                                        // [{"id":"a","type":1,"times":2}] with id "a" and type 1
                                        // becomes times 3; with type 2 it gains a second record
                                        // with times 1.
                                        if (flag) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("id", id);
                                            jsonObject.put("type", type);
                                            jsonObject.put("times", 1);
                                            array.put(jsonObject);
                                        }
                                    } else {
                                        array = new JSONArray();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("id", id);
                                        jsonObject.put("type", type);
                                        jsonObject.put("times", 1);
                                        array.put(jsonObject);
                                    }
                                    // The array is written back only after a successful update; a
                                    // malformed stored string throws before this point and leaves
                                    // the preference unchanged.
                                    PrefUtils.putString(App.getInstance(), "operation_statistic_info", array.toString());
                                } catch (JSONException e) {
                                    ErrorReporter.report(
                                            "com/brirevel/kb/common/statistic/OperationStatisticUtil",
                                            "recordCountEvent", e);
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true marks every message as handled, including unknown what values.
                return true;
            }
        });
    }
}
