/*
 * Schedules an upload, once per 8-hour window, of a JSON status report listing enabled and
 * disabled subtypes, default-IME state, push token presence and screen size. scheduleUpload checks
 * persisted preferences to decide whether the current window was already served at a given
 * priority and whether the window's random upload offset has passed; earlier requests only raise a
 * stored priority. The build and send run on TaskExecutor under lock, try trySendWithConfig first
 * and fall back to SendUuStatisticTask. When the feature switch is on, a key-event listener holds
 * uploads back between KEY_START and KEY_FINISH.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirevel.kb.EventDispatcher;
import com.brirevel.kb.EventListener;
import com.brirevel.kb.EventListener.EventType;
import com.brirevel.kb.util.DebugConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import app.ApiConfig;
import app.App;
import app.AppConfigHolder;
import compat.Compatible;
import keys.PrefKeys;
import locale.LocaleUtils;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import random.RandomHolder;
import report.ErrorReporter;
import config.AppConfig2;
import subtype.ImeInfo;
import app.util.BackgroundExecutor;
import app.util.DensityUtil;
import app.util.FeatureSwitchChecker;
import app.util.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatisticHelper2 {

    static {
        // The listener stores the latest key state. On KEY_FINISH it replays the highest priority
        // requested since the last replay and resets that to 0, because calls made during
        // KEY_START only raise pendingPriority.
        if (FeatureSwitchChecker.check(App.getInstance(), null)) {
            EventListener listener = new EventListener() {
                @Override
                public final void onEvent(EventType keyType) {
                    state = keyType;
                    if (keyType == EventType.KEY_FINISH) {
                        scheduleUpload(pendingPriority);
                        pendingPriority = 0;
                    }
                }
            };
            EventDispatcher.getInstance().register(listener, EventType.KEY_FINISH);
            EventDispatcher.getInstance().register(listener, EventType.KEY_START);
        }
    }

    /**
     * Serializes the upload runnables, so two queued uploads cannot both pass the priority check
     * before either saves its result.
     */
    public static final byte[] lock = new byte[0];

    /**
     * Highest priority requested in the current window before its upload time arrived; it defaults
     * to 10 and is reset to 10 after a successful upload.
     */
    public static int getHighPriorityUuTime() {
        return PrefUtils.getInt(10, App.getInstance(), PrefKeys.MAIN_PREFS, "key_uu_high_priority_8_hour");
    }

    /**
     * Priority of the last successful upload; it defaults to 10, and scheduleUpload resets it to
     * 10 when a new window begins.
     */
    public static long getUuPriority() {
        return PrefUtils.getInt(10, App.getInstance(), PrefKeys.MAIN_PREFS, "key_uu_priority_2");
    }

    /**
     * Latest key event from the listener; while still null, scheduleUpload proceeds as if no key
     * were active.
     */
    public static EventType state;
    /**
     * Highest priority requested while uploads were held back. scheduleUpload never lowers it, and
     * only the listener resets it to 0.
     */
    public static int pendingPriority;

    /**
     * The window start is the current epoch ms floored to a multiple of 28,800,000:
     * 1,000,000,000,000 becomes 999,993,600,000, so windows begin at 00:00, 08:00 and 16:00 UTC.
     * The method then checks whether this window still needs an upload at this priority.
     */
    public static void scheduleUpload(final int priority) {
        if (priority > pendingPriority) {
            pendingPriority = priority;
        }
        if (state == EventType.KEY_START) {
            return;
        }
        // 按8小时取整的当前周期起点
        final long roundTime = System.currentTimeMillis() / (8 * 60 * 60 * 1000L) * (8 * 60 * 60 * 1000L);
        if (DebugConfig.DEBUG) {
            getUuPriority();
            ((Compatible) null).getDate(roundTime);
            ((Compatible) null).getDate(getUploadOffset() + roundTime);
            ((Compatible) null).getDate(PrefUtils.getLong(0L, App.getInstance(), "key_uu_upload_2"));
            System.currentTimeMillis();
            ((Compatible) null).getDate(System.currentTimeMillis());
        }
        // A stored upload time other than this window start means a new window, so the last
        // uploaded priority falls back to 10. In a window already uploaded, requests not above the
        // uploaded priority stop here.
        if (PrefUtils.getLong(0L, App.getInstance(), "key_uu_upload_2") != roundTime) {
            PrefUtils.putInt(App.getInstance(), 10, "key_uu_priority_2");
        } else if (priority <= getUuPriority()) {
            return;
        }
        // Before the window start plus the offset, only the highest requested priority is
        // remembered. After it, the effective priority is the larger of the request and that
        // remembered value.
        long systemTime = System.currentTimeMillis();
        final long uploadTime = roundTime + getUploadOffset();
        // uu数据发送时间未到
        if (systemTime <= uploadTime) {
            if (getHighPriorityUuTime() < priority) {
                PrefUtils.putInt(App.getInstance(), priority, "key_uu_high_priority_8_hour");
            }
            getHighPriorityUuTime();
            return;
        } else {
            final int fPriority = priority < getHighPriorityUuTime() ? getHighPriorityUuTime() : priority;
            // Only effective priorities of at least 30 that beat the last uploaded one also send
            // APP_START. The 201177 event then logs a Shanghai-time stamp with both priorities,
            // such as "...|fP30    lP10".
            if (fPriority > getUuPriority() && fPriority >= 30) {
                Intent intent = new Intent();
                StatisticReceiver.sendAction(App.getInstance(), "com.brirevel.kb.common.push.APP_START", intent);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            String temp = sdf.format(new Date()) + "|fP" + fPriority + "    lP" + getUuPriority();
            EventLogger.logEvent(201177, temp);
            // The build and send run on TaskExecutor, so scheduleUpload returns before the upload
            // ends; the captured priority and window start are fixed, while the stored values are
            // reread inside.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        try {
                            // Re-checked under the lock because an earlier queued run may already
                            // have uploaded. Priority 10 passes only while this window has no upload.
                            if (fPriority > getUuPriority() || (fPriority == 10 && PrefUtils.getLong(0L, App.getInstance(), "key_uu_upload_2") < roundTime)) {
                                // Worked case: a priority 10 request in a fresh window has reset
                                // the stored priority to 10, so 10 > 10 fails, but the older
                                // stored upload time lets it through the second clause.
                                App context = App.getInstance();
                                // With no network nothing is saved, so a later call in the same
                                // window tries again.
                                if (!HttpClient.isNetworkAvailable(context)) {
                                    return;
                                }
                                ArrayList<ImeInfo> subTypeList = AppConfig2.getEnabledSubtypes();
                                ArrayList<String> disableSubtypeList = AppConfig2.getDisabledSubtypes();
                                try {
                                    InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    boolean isDefault = ImeInfoUtils.isInputMethodEnabled(App.getInstance(), imm) && ImeInfoUtils.isDefault(App.getInstance(), imm);
                                    // Priority 25 is dropped unless both checks hold.
                                    if (fPriority == 25 && !isDefault) {
                                        return;
                                    }
                                    // Payload: language tags of enabled subtypes, raw disabled
                                    // subtype strings, "1" or "0" for whether a Firebase token and
                                    // topic are stored, the default flag, the effective priority,
                                    // the diagonal size in inches and a fixed "solution" of "1".
                                    JSONObject jo = new JSONObject();
                                    JSONArray jsonArray = new JSONArray();
                                    for (ImeInfo imeInfo : subTypeList) {
                                        jsonArray.put(LocaleUtils.toLanguageTag(imeInfo.localeTag));
                                    }
                                    JSONArray disbale = new JSONArray();
                                    for (String disableSubType : disableSubtypeList) {
                                        disbale.put(disableSubType);
                                    }
                                    jo.put("subtypeList", jsonArray);
                                    jo.put("disableSubtypeList", disbale);

                                    String fcmtoken = PrefUtils.getString(App.getInstance(), PrefKeys.MAIN_PREFS, "key_firebase_token", null);
                                    jo.put("tokenSuc", TextUtils.isEmpty(fcmtoken) ? "0" : "1");

                                    String messageToken = PrefUtils.getString(App.getInstance(), PrefKeys.MAIN_PREFS, "key_firebase_topic", null);
                                    jo.put("topicSuc", TextUtils.isEmpty(messageToken) ? "0" : "1");
                                    jo.put("isDefault", isDefault);
                                    jo.put("priority", fPriority);
                                    jo.put("physicalSize", DensityUtil.getDiagonalInches(App.getInstance()));
                                    jo.put("solution", "1");

                                    String statisticExtra = jo.toString();
                                    // Only a direct send that returns true stores this window and
                                    // priority and resets the remembered high priority to 10.
                                    // Otherwise the payload goes to SendUuStatisticTask and
                                    // nothing is stored, so a later request in this window can
                                    // upload again.
                                    if (trySendWithConfig(context, statisticExtra)) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
                                        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                                        String temp2 = sdf.format(new Date()) + "|upS" + fPriority;
                                        EventLogger.logEvent(201177, temp2);
                                        PrefUtils.putLong(roundTime, App.getInstance(), "key_uu_upload_2");
                                        PrefUtils.putInt(App.getInstance(), fPriority, "key_uu_priority_2");
                                        PrefUtils.putInt(App.getInstance(), 10, "key_uu_high_priority_8_hour");
                                    } else {
                                        BackgroundExecutor.executeHighPriority(new SendUuStatisticTask(statisticExtra, context));
                                    }
                                    // Priority 30 also reports subtype info and triggers the
                                    // action statistic, whether the send succeeded or fell back.
                                    if (fPriority == 30) {
                                        StatisticHelper.reportSubtypeInfo(App.getInstance());
                                        StatisticHelper.triggerSendActionStatistic(App.getInstance());
                                    }
                                } catch (Exception e) {
                                    // Failures while building or sending are reported and
                                    // swallowed. Anything thrown outside this block, such as from
                                    // the network check, is reported and rethrown by the outer
                                    // handler.
                                    ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper2$2", "run", e);
                                }
                            }
                        } catch (Throwable t) {
                            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper2$2", "run", t);
                            throw t;
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * Initializes StatisticManager on first use with the app's product, package, channels, uuid,
     * both API URLs, the executor and the stored token; init ignores later calls, so the first
     * config stays. Returns whatever sendUuData reports.
     */
    public static boolean trySendWithConfig(App app, String statisticExtra) {
        if (StatisticManager.config == null) {
            String uuid = PrefUtils.getUuid(app);
            String product = App.getInstance().product;
            String channel = App.getInstance().channel;
            String channelInfo = App.getInstance().channelInfo;
            String channelFromXml = AppConfigHolder.channel;
            String packageName = app.getPackageName();
            StatisticManager.init(new StatisticConfig(product, packageName, channelFromXml, channel, uuid, ApiConfig.ApiUrls.primaryUrl, ApiConfig.ApiUrls.secondaryUrl, false, TaskExecutor.executor, PrefUtils.getString(app, PrefKeys.MAIN_PREFS, "pasta_token", ""), channelInfo));
        }
        return UuStatistic.sendUuData(app, statisticExtra);
    }

    /**
     * 随机的上传偏移时间，需要持久化下来，不能每次都发生变化。
     *
     * @return 0~59分钟对应的毫秒数
     */
    public static int getUploadOffset() {
        // Minutes are drawn once and persisted, and a stored 0 counts as unset. A draw of 17
        // returns 1,020,000 ms; if drawing throws, 30 minutes (1,800,000 ms) is stored instead.
        int offset = PrefUtils.getInt(0, App.getInstance(), PrefKeys.MAIN_PREFS, "key_upload_offset_random_time");
        if (offset == 0) {
            try {
                if (RandomHolder.random == null) {
                    RandomHolder.random = new Random(System.currentTimeMillis());
                }
                offset = Math.abs(RandomHolder.random.nextInt(60));
            } catch (Exception e) {
                ErrorReporter.report("com/preff/kb/common/statistic/StatisticHelper2", "getOffset", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                offset = 30;
            }
            PrefUtils.putInt(App.getInstance(), offset, "key_upload_offset_random_time");
        }
        return offset * 60 * 1000;
    }
}
