/*
 * Performs the statistic work forwarded by StatisticReceiver on the IntentService worker thread,
 * one intent at a time. The action comes from the statistic_action extra, falling back to the
 * intent's own action. Most cases write records or referrer data and then ask ActionStatistic or
 * UuStatistic to send what is due. FileChecker.check runs before every non-null intent.
 */
package com.brirevel.kb.common.statistic;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import report.ErrorReporter;
import app.prefs.process.DasPrefs;
import app.prefs.process.PrefUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class StatisticService extends IntentService {
    public StatisticService() {
        super("StatisticService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        FileChecker.check();
        String action = intent.getStringExtra("statistic_action");
        // An intent sent directly with a service action and no extra still works through
        // getAction; with neither, nothing happens.
        if (action == null) {
            action = intent.getAction();
            if (action == null) {
                return;
            }
        }
        switch (action) {
            case "com.brirevel.kb.common.push.ACTION.WRITE_BATCH_STATISTIC":
                // statistic_extra holds a JSON array of record objects, appended in order. A
                // failure stops appending at that point, but the send attempts below still run.
                String listCache = intent.getStringExtra("statistic_extra");
                try {
                    JSONArray array = new JSONArray(listCache);
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        ActionStatistic.appendJson(this, array.optJSONObject(i));
                    }
                } catch (JSONException e) {
                    ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "appendBatchData", e);
                    e.printStackTrace();
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic", "appendBatchData", e);
                    e.printStackTrace();
                }
                ActionStatistic.trySend(this, false, false);
                ActionStatistic.trySend(this, false, false);
                UuStatistic.checkAndSend(this, false);
                break;
            case "com.brirevel.kb.common.push.ACTION.WRITE_STATISTIC":
                int statId = intent.getIntExtra("statistic_id", -1);
                String statInfo = intent.getStringExtra("statistic_extra");
                boolean singleType = intent.getBooleanExtra("ignore_time", false);
                // A missing or non-positive id is ignored, with no send attempt.
                if (statId > 0) {
                    ActionStatistic.appendData(this, statInfo, singleType, statId);

                    ActionStatistic.trySend(this, false, false);

                    // Only ids above 400000 also trigger the UuStatistic check.
                    if (statId > 400000) {
                        UuStatistic.checkAndSend(this, false);
                    }
                }
                break;
            case "com.brirevel.kb.common.push.CONNECTIVITY_CHANGE":
                ActionStatistic.trySend(this, false, false);
                UuStatistic.checkAndSend(this, false);
                break;

            case "com.brirevel.kb.common.push.INSTALL_REFERRER":
                final SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                // A missing or empty referrer is stored as "unknown", so a value is always saved
                // before the send.
                String referer = intent.getStringExtra("referrer");
                if (TextUtils.isEmpty(referer)) {
                    referer = "unknown";
                }
                DasPrefs.putString(this, "DasPreferences", "Referrer", referer, false);
                PrefUtils.putString(this, "Referrer", referer);
                UuStatistic.checkAndSend(this, false);
                break;
            case "com.brirevel.kb.common.push.APP_UPDATE":
                // 应用更新后迁移旧的行为统计文件
                synchronized (ActionStatistic.class) {
                    try {
                        File parentFile = getFileStreamPath(ActionStatistic.actionFileName).getParentFile();
                        if (parentFile != null && parentFile.isDirectory()) {
                            // Moves each file in the action file's directory whose name contains
                            // "das_action_file.data" but does not end with the current action file
                            // name.
                            for (File file : parentFile.listFiles()) {
                                if (file.getName() != null
                                        && !file.getName().endsWith(ActionStatistic.actionFileName)
                                        && file.getName().contains("das_action_file.data")) {
                                    ActionStatistic.moveFile(this, file);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic",
                                "moveFileWhenUpdate", e);
                        // The error is reported and then still propagates out of onHandleIntent.
                        throw e;
                    }
                }
                break;
            case "com.brirevel.kb.common.push.SEND_IMMEDIATELY_STATISTIC":
                int statIdx = intent.getIntExtra("statistic_id", -1);
                String stat = intent.getStringExtra("statistic_extra");
                boolean singleTy = intent.getBooleanExtra("ignore_time", false);
                if (statIdx > 0) {
                    ActionStatistic.appendData(this, stat, singleTy, statIdx);

                    // Unlike WRITE_STATISTIC, trySend gets both flags true and UuStatistic is
                    // checked for any positive id.
                    ActionStatistic.trySend(this, true, true);
                    UuStatistic.checkAndSend(this, false);
                }
                break;
            case "com.brirevel.kb.common.push.SEND_ACTION_STATISTIC":
                ActionStatistic.trySend(this, true, false);
                break;
            case "com.brirevel.kb.common.push.SEND_UU_STATISTIC":
                String uu = intent.getStringExtra("statistic_extra");
                // The payload is saved under uu_extra before it is sent.
                DasPrefs.putString(this, "DasPreferences", "uu_extra", uu, false);
                UuStatistic.sendUuData(this, uu);
                break;
            case "com.brirevel.kb.common.push.SAVE_APPSFLYER_REFERRER":
                String referrer = intent.getStringExtra("extra_referrer");
                String campaign = intent.getStringExtra("extra_campaign");
                // Nothing is stored or sent when both values are empty; each non-empty value goes
                // to both DasPrefs and PrefUtils.
                if (TextUtils.isEmpty(referrer) && TextUtils.isEmpty(campaign)) {
                    return;
                }
                if (!TextUtils.isEmpty(referrer)) {
                    DasPrefs.putString(this, "DasPreferences", "Appsflyer_Referrer", referrer, false);
                    PrefUtils.putString(this, "Appsflyer_Referrer", referrer);
                }
                if (!TextUtils.isEmpty(campaign)) {
                    DasPrefs.putString(this, "DasPreferences", "Appsflyer_Campaign", campaign, false);
                    PrefUtils.putString(this, "Appsflyer_Campaign", campaign);
                }
                // The preference defaults to true, so the send runs unless that preference has
                // been set to false.
                if (PrefUtils.getBoolean(this, "key_appsflyer_first_callback_uu", true)) {
                    UuStatistic.checkAndSend(this, true);
                }
                break;
        }
    }
}
