/*
 * Collects keyboard usage statistics in this process and forwards them to StatisticReceiver
 * actions or the UU uploader. report() posts events to one handler thread, which writes them
 * singly while activeCount is not positive, else counts ids up to 300000 per value and queues
 * larger ids as JSON, flushing at 100 entries. uploadUU() sends a snapshot of keyboard state at
 * most once per eight-hour window unless a higher priority arrives, persisting window and priority
 * in preferences. The static block sets the upload offset and the handler, and, when the feature
 * switch allows, a listener that defers uploads from KEY_START to KEY_FINISH.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import ads.crash.AdReportUtil;
import app.App;
import app.ApiConfig;
import app.AppConfigHolder;
import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirevel.kb.EventDispatcher;
import com.brirevel.kb.EventListener;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import keys.PrefKeys;
import locale.LocaleUtils;
import monitor.ClickTracker;
import report.ErrorReporter;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import config.AppConfig2;
import subtype.AreaCollection;
import subtype.ImeInfo;
import app.util.BackgroundExecutor;
import app.util.DensityUtil;
import app.util.EventFilter;
import app.util.FeatureSwitchChecker;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticHelper {

    /**
     * Maps an event id, boxed as Integer, to the uptimeMillis of its last logged report; it lives
     * only as long as the process.
     */
    public static final HashMap lastReportTimeMap = new HashMap();
    /**
     * Eight hours, the minimum gap used by reportOncePerInterval; it is the same length as the UU
     * upload window.
     */
    public static final long minReportIntervalMillis = TimeUnit.HOURS.toMillis(8L);
    /**
     * Counts per "<event id>=<value>" key, filled by the handler callback and emptied by
     * flushBatch.
     */
    public static final HashMap<String, Long> pendingCounts = new HashMap<>(128);
    /**
     * Zero-length array used as the monitor that serializes the UU upload runnables.
     */
    public static final byte[] lock = new byte[0];
    /**
     * Start of the eight-hour window of the last successful UU upload; 0 means it has not yet been
     * loaded from key_uu_upload.
     */
    public static long lastUploadBucket = 0L;
    /**
     * Priority of the last upload in the current window; 10 is both the default and the cue to
     * reload key_uu_priority.
     */
    public static int uploadPriority = 10;
    public static final Handler handler;
    /**
     * While this is zero or below, the handler writes events with ids up to 400000 one by one
     * instead of batching them.
     */
    public static final AtomicInteger activeCount;

    /**
     * Last event seen by the dispatcher listener; KEY_START makes uploadUU only record its
     * priority.
     */
    public static EventListener.EventType lifecycleState;
    /**
     * Highest priority requested since the last KEY_FINISH, which uploads with it and then resets
     * it to 0.
     */
    public static int maxPriority;
    /**
     * Per-device shift of the upload windows in seconds, read from key_uu_upload_offset.
     */
    public static int uploadOffsetSeconds;
    /**
     * Wall-clock time modulo the offset in ms; it is subtracted before bucketing, so the windows
     * start at a device-specific point.
     */
    public static long uploadBaseTime;
    /**
     * elapsedRealtime of the last offset reread; 0 forces a reread on the next KEY_FINISH.
     */
    public static long lastOffsetCheckTime;
    /**
     * Non-counted event JSON objects awaiting flushBatch; null when none are queued.
     */
    public static JSONArray pendingEvents;

    /**
     * Creates the StatisticManager config on first use, with enabled false, then sends the UU
     * JSON. The arguments are positional: product goes into appKey, App's channel into appVersion
     * and channelInfo into channelId.
     */
    public static boolean uploadWithConfig(App app, String jsonArray) {
        if (StatisticManager.config == null) {
            String deviceId = PrefUtils.getDeviceId(app);
            String product = App.getInstance().product;
            String appChannel = App.getInstance().channel;
            String channelInfo = App.getInstance().channelInfo;
            String channel = AppConfigHolder.channel;
            String packageName = app.getPackageName();
            java.util.concurrent.Executor executor = TaskExecutor.executor;
            String serverUrl = ApiConfig.ApiUrls.statisticServerUrl;
            String secondaryServerUrl = ApiConfig.ApiUrls.statisticSecondaryServerUrl;
            String pastaToken = PrefUtils.getString(app, PrefKeys.DEFAULT_PREF_NAME, "pasta_token", "");
            StatisticManager.init(new StatisticConfig(product, packageName, channel, appChannel, deviceId,
                    serverUrl, secondaryServerUrl, false, executor, pastaToken, channelInfo));
        }
        // uploadUU treats false as a failed upload and passes the same JSON to UuSendTask instead.
        return UuStatistic.sendUuData(app, jsonArray);
    }

    /**
     * Requests a UU snapshot upload at the given priority and returns at once; the network work
     * runs later on TaskExecutor. Within one window a repeat call uploads again only if its
     * priority is higher than the last uploaded one.
     */
    public static void uploadUU(int priority) {
        boolean uuNewEnabled = PrefUtils.getBoolean(App.getInstance(), "key_open_upload_uu_new", true);
        if (uuNewEnabled) {
            try {
                StatisticHelper2.scheduleUpload(priority);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper", "uploadUU", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // With the flag on, the new path has already been scheduled and this legacy path continues
        // only in the push process; with the flag off it always continues.
        if (!App.getInstance().isPushProcess() && uuNewEnabled) return;
        if (priority > maxPriority) maxPriority = priority;
        // During KEY_START the call has only recorded maxPriority; the KEY_FINISH listener replays
        // it.
        if (lifecycleState == EventListener.EventType.KEY_START) return;
        if (lastUploadBucket == 0L) {
            lastUploadBucket = PrefUtils.getLong(0L, App.getInstance(), "key_uu_upload");
        }
        int priority1 = priority;
        if (uploadPriority == 10) {
            uploadPriority = PrefUtils.getInt(10, App.getInstance(), PrefKeys.DEFAULT_PREF_NAME, "key_uu_priority");
        }
        // The offset preference is reread at most hourly, but lastOffsetCheckTime moves only when
        // the value has changed, so an unchanged value is read again on each later call.
        if (SystemClock.elapsedRealtime() - lastOffsetCheckTime > java.util.concurrent.TimeUnit.HOURS.toMillis(1)) {
            int offsetFromPrefs = PrefUtils.getInt(uploadOffsetSeconds, App.getInstance(), PrefKeys.DEFAULT_PREF_NAME, "key_uu_upload_offset");
            if (offsetFromPrefs != uploadOffsetSeconds) {
                uploadOffsetSeconds = offsetFromPrefs;
                uploadBaseTime = System.currentTimeMillis() % (uploadOffsetSeconds * 1000);
                lastOffsetCheckTime = SystemClock.elapsedRealtime();
            }
        }
        // uploads are grouped into 8-hour windows shifted by the per-device offset
        long bucket = (System.currentTimeMillis() - uploadBaseTime) / 28800000L * 28800000L;
        boolean newWindow = lastUploadBucket != bucket;
        // Same window and a priority no higher than the one already uploaded means there is
        // nothing to do; for example, after a priority-20 upload, 20 stops here but 30 goes on.
        if (!newWindow && priority1 <= uploadPriority) {
            return;
        }
        
        // APP_START is sent only for priority 30 or more that beats the baseline, which is 10 in a
        // new window and otherwise the stored priority. For example, with 20 stored in this
        // window, 30 sends it and 25 does not.
        boolean shouldScheduleReInit = priority1 > (newWindow ? 10 : uploadPriority) && priority1 >= 30;
        if (shouldScheduleReInit) {
            Intent intent = new Intent();
            StatisticReceiver.sendAction(App.getInstance(), "com.brirevel.kb.common.push.APP_START", intent);
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    try {
                        // Checked again under the lock, because another runnable may have uploaded
                        // in this window in the meantime. A new window resets the priority to 10.
                        if (lastUploadBucket != bucket) {
                            uploadPriority = 10;
                            PrefUtils.putInt(App.getInstance(), 10, "key_uu_priority");
                        } else if (priority1 <= uploadPriority) return;
                        App app = App.getInstance();
                        // Without network it returns before recording anything, so the next call
                        // in this window tries again.
                        if (!HttpClient.isNetworkAvailable(app)) return;
                        ArrayList subtypes = AppConfig2.getEnabledSubtypes();
                        ArrayList disabledSubtypes = AppConfig2.getDisabledSubtypes();
                        boolean defaultKeyboard = false;
                        try {
                            InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService("input_method");
                            // Counts as the default keyboard only if this IME is both enabled and
                            // the system default; an exception here or later skips the upload and
                            // is reported by the catch below.
                            if (ImeInfoUtils.isInputMethodEnabled(App.getInstance(), imm) && ImeInfoUtils.isDefault(App.getInstance(), imm)) {
                                defaultKeyboard = true;
                            }
                            // Priority 25 uploads only when both checks succeed.
                            if (priority1 != 25 || defaultKeyboard) {
                                JSONObject json = new JSONObject();
                                JSONArray subtypesArray = new JSONArray();
                                for (ImeInfo info : (ArrayList<ImeInfo>)subtypes) {
                                    // Enabled subtypes are sent as language tags, and disabled
                                    // ones are sent as their raw ids.
                                    subtypesArray.put(LocaleUtils.toLanguageTag(info.localeTag));
                                }
                                JSONArray disabledArray = new JSONArray();
                                for (String disabledId : (ArrayList<String>)disabledSubtypes) {
                                    disabledArray.put(disabledId);
                                }
                                json.put("subtypeList", subtypesArray);
                                json.put("disableSubtypeList", disabledArray);
                                String prefKey = PrefKeys.DEFAULT_PREF_NAME;
                                String tokenSubscribed = PrefUtils.getString(App.getInstance(), prefKey, "key_firebase_token", null);
                                // "1" when a Firebase token is stored and "0" when it is missing
                                // or empty; the topic below follows the same rule.
                                String tokenStatus = TextUtils.isEmpty(tokenSubscribed) ? "0" : "1";
                                json.put("tokenSuc", tokenStatus);
                                String topicSubscribed = PrefUtils.getString(App.getInstance(), prefKey, "key_firebase_topic", null);
                                String topicStatus = TextUtils.isEmpty(topicSubscribed) ? "0" : "1";
                                json.put("topicSuc", topicStatus);
                                json.put("isDefault", defaultKeyboard);
                                json.put("priority", priority1);
                                json.put("physicalSize", DensityUtil.getDiagonalInches(App.getInstance()));
                                // Falls back to the default IME's id when the current one has an
                                // empty id.
                                String language = TextUtils.isEmpty(AppConfig2.getImeInfo().id) ? AppConfig2.getDefaultImeInfo().id : AppConfig2.getImeInfo().id;
                                json.put("lang", language);
                                String jsonString = json.toString();
                                // Window and priority are persisted only on success, so after a
                                // failure the next call in the same window still passes the
                                // checks.
                                if (uploadWithConfig(app, jsonString)) {
                                    lastUploadBucket = bucket;
                                    PrefUtils.putLong(bucket, App.getInstance(), "key_uu_upload");
                                    uploadPriority = priority1;
                                    PrefUtils.putInt(App.getInstance(), priority1, "key_uu_priority");
                                } else {
                                    // Fallback: the JSON goes to StatisticReceiver from a
                                    // background task.
                                    BackgroundExecutor.submit(new UuSendTask(jsonString, app));
                                }
                                // Priority 30 also sends subtype info and triggers the
                                // action-statistic send, whether or not the upload succeeded.
                                if (priority1 == 30) {
                                    StatisticHelper.reportSubtypeInfo(App.getInstance());
                                    StatisticHelper.triggerSendActionStatistic(App.getInstance());
                                }
                            }
                        } catch (Exception t) {
                            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper$3", "run", t);
                        }
                    } catch (Throwable t) {
                        ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper$3", "run", t);
                        throw t;
                    }
                }
            }
        }, false);
    }

    @Deprecated
    public static void reportWithValue(int key , int value) {
        // Forwards to report with the value as decimal text.
        report(key, String.valueOf(value));
    }

    @Deprecated
    public static void report(int key, String value) {
        // Every key goes to ClickTracker, but only keys of 100000 or more reach the handler
        // thread, as message 1 with the key in arg1 and the value in obj.
        ClickTracker.track(key, value);
        if (key < 100000) {
            return;
        }
        Message msg = handler.obtainMessage(1);
        msg.arg1 = key;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    /**
     * Merges the queued event array and the counted events into one JSON array and submits it as a
     * BatchStatisticTask; with nothing pending, nothing is submitted. pendingEvents is detached
     * first, so later events start a fresh array.
     */
    public static void flushBatch() {
        JSONArray jsonArray = pendingEvents;
        pendingEvents = null;
        if (pendingCounts.size() > 0) {
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            // keys have the form "<event id>=<value>"
            for (Map.Entry<String, Long> entry : pendingCounts.entrySet()) {
                // A key without '=' is dropped, and a non-numeric id is reported and dropped. For
                // example, "120005=en_US" with count 3 becomes a counted object for id 120005,
                // value en_US and count 3.
                int equalsIndex = entry.getKey().indexOf("=");
                if (equalsIndex >= 0) {
                    try {
                        int eventId = Integer.valueOf(entry.getKey().substring(0, equalsIndex));
                        JSONObject countedEvent = ActionStatistic.createCountedObject(eventId, entry.getKey().substring(equalsIndex + 1), entry.getValue(), null);
                        // A null result from createCountedObject is skipped.
                        if (countedEvent != null) {
                            jsonArray.put(countedEvent);
                        }
                    } catch (NumberFormatException numberFormatException) {
                        ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper", "sendBatchEvent", numberFormatException);
                        numberFormatException.printStackTrace();
                    }
                }
            }
            // The counts are cleared even when some entries were dropped, so a bad key never
            // recurs.
            pendingCounts.clear();
        }
        if (jsonArray != null) {
            BackgroundExecutor.submit(new BatchStatisticTask(jsonArray.toString()));
        }
    }

    /**
     * Reports event 310001 as "<locales>|<sys>|<enSys>". The first flag says whether each
     * non-en_US locale has a full system dictionary, and the second whether its language prefix
     * has one, with en counting as present.
     */
    public static void reportSubtypeInfo(Context context) {
        String sLang = PrefUtils.getString(context, PrefKeys.DEFAULT_PREF_NAME, "key_current_subtype", "en_US");
        ImeInfo imeInfo = AppConfig2.getImeInfo(sLang);
        boolean bSysInMini = true;
        boolean bEnSysInMini;
        if (imeInfo != null && AppConfig2.isMultiLanguage(imeInfo)) {
            AreaCollection dictionary = AppConfig2.getAreaCollection(imeInfo);
            // In multi-language mode the locales are joined with '&'; for example, en_US and hi_IN
            // give "en_US&hi_IN|1|0" when hi_in has a dictionary and hi does not.
            if (dictionary != null && dictionary.getLocales().length > 0) {
                StringBuilder sbSubtypeInfo = new StringBuilder();
                boolean bSysInFull = true;
                boolean bEnSysInFull = true;
                for (String language : dictionary.getLocales()) {
                    sbSubtypeInfo.append(language).append("&");
                    if (!Locale.US.toString().equals(language)) {
                        String shortLang = language.split("_")[0];
                        bSysInFull &= DictionaryUtils.hasSystemDictionary(language.toLowerCase(), "sys.dic");
                        bEnSysInFull &= "en".equalsIgnoreCase(shortLang) || DictionaryUtils.hasSystemDictionary(shortLang, "sys.dic");
                    }
                }
                // Drops the trailing '&'; the locale array is known to be non-empty here.
                sbSubtypeInfo.deleteCharAt(sbSubtypeInfo.length() - 1);
                report(310001, sbSubtypeInfo.toString() + "|" + (bSysInFull ? 1 : 0) + "|" + (bEnSysInFull ? 1 : 0));
                return;
            }
        }
        // Single language, or no locales: en_US reports 1|1 without checks, and another en_*
        // locale checks only its full tag, with the prefix flag fixed at 1.
        String shortLang = sLang.split("_")[0];
        if (!Locale.US.toString().equalsIgnoreCase(sLang)) {
            bSysInMini = DictionaryUtils.hasSystemDictionary(sLang.toLowerCase(), "sys.dic");
            if (!"en".equalsIgnoreCase(shortLang)) {
                bEnSysInMini = DictionaryUtils.hasSystemDictionary(shortLang, "sys.dic");
            } else {
                bEnSysInMini = true;
            }
        } else {
            bEnSysInMini = true;
        }
        report(310001, sLang + "|" + (bSysInMini ? 1 : 0) + "|" + (bEnSysInMini ? 1 : 0));
    }

    /**
     * Logs event 300037 with lang<i>, lang<i>SysMd5 and lang<i>EmojiMd5 for every typing locale in
     * multi-language mode, otherwise lang0 for the current subtype. A null locale list logs an
     * empty object, and after a JSONException whatever was filled so far is still logged.
     */
    public static void reportDictionaryInfo(Context context) {
        String sLang = PrefUtils.getString(context, PrefKeys.DEFAULT_PREF_NAME, "key_current_subtype", "en_US");
        ImeInfo imeInfo = AppConfig2.getImeInfo(sLang);
        JSONObject jsonObject = new JSONObject();
        try {
            if (AppConfig2.isMultiLanguage(imeInfo)) {
                String[] languages = AppConfig2.getTypingLocales();
                if (languages != null) {
                    for (int i = 0; i < languages.length; i++) {
                        String language = languages[i];
                        jsonObject.put("lang" + i, language);
                        String sysMd5 = DictionaryUtils.getSysMd5(language);
                        String emojiMd5 = DictionaryUtils.getEmojiMd5(language);
                        jsonObject.put("lang" + i + "SysMd5", sysMd5);
                        jsonObject.put("lang" + i + "EmojiMd5", emojiMd5);
                    }
                }
            } else {
                String sysMd5 = DictionaryUtils.getSysMd5(sLang);
                String emojiMd5 = DictionaryUtils.getEmojiMd5(sLang);
                jsonObject.put("lang0", sLang);
                jsonObject.put("lang0SysMd5", sysMd5);
                jsonObject.put("lang0EmojiMd5", emojiMd5);
            }
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper", "reportDictionInformationNew", e);
            e.printStackTrace();
        }
        EventLogger.logEvent(300037, jsonObject.toString());
    }

    /**
     * The first call per event id is logged; after that only calls more than eight hours of
     * uptimeMillis later are logged, and those in between are dropped, not queued. uptimeMillis
     * stops during deep sleep, so the real gap can be longer.
     */
    public static void reportOncePerInterval(int eventId, String value) {
        Long lastReportTimeObj = (Long) lastReportTimeMap.get(eventId);
        if (lastReportTimeObj == null) {
            EventLogger.logEvent(eventId, value);
            lastReportTimeMap.put(eventId, SystemClock.uptimeMillis());
            return;
        }
        if (SystemClock.uptimeMillis() - lastReportTimeObj > minReportIntervalMillis) {
            EventLogger.logEvent(eventId, value);
            lastReportTimeMap.put(eventId, SystemClock.uptimeMillis());
        }
    }

    public static void reportEntryType(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing extra reads as 5000 and is logged; -2, -1 and 0 are never logged.
        int startType = intent.getIntExtra("extra_entry_type", 5000);
        if (startType != -2 && startType != -1 && startType != 0) {
            EventLogger.logIntEvent(201186, startType);
        }
    }

    public static void triggerSendActionStatistic(Context context) {
        // Both trigger methods send an empty intent, so the receiver acts on the action name
        // alone.
        StatisticReceiver.sendAction(context, "com.brirevel.kb.common.push.SEND_ACTION_STATISTIC", new Intent());
    }

    public static void triggerAppUpdate(Context context) {
        StatisticReceiver.sendAction(context, "com.brirevel.kb.common.push.APP_UPDATE", new Intent());
    }

    static {
        // Defaults to 14400 s, in which case uploadBaseTime is the current time modulo 14,400,000
        // ms, so between 0 and four hours.
        uploadOffsetSeconds = PrefUtils.getInt(14400, App.getInstance(), PrefKeys.DEFAULT_PREF_NAME, "key_uu_upload_offset");
        uploadBaseTime = System.currentTimeMillis() % (uploadOffsetSeconds * 1000);
        lastOffsetCheckTime = 0L;

        // Every event that passes report()'s id check is handled in order on this one looper
        // thread.
        HandlerThread thread = new HandlerThread("StatisticUtil");
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        int event = msg.arg1;
                        String value = String.valueOf(msg.obj);
                        // Events are dropped before counting or writing when global reporting is
                        // off, the id is blocked, or the id is not allowed.
                        if (!AdReportUtil.isGlobalReportEnabled()) return true;
                        if (EventFilter.isBlocked(event)) return true;
                        if (!EventFilter.isAllowed(event)) return true;
                        EventLogger.trackEventKey(event);
                        // While activeCount is not positive, ids up to 400000 are written at once,
                        // one intent each, bypassing both batches.
                        if (activeCount.get() <= 0 && event <= 400000) {
                            BackgroundExecutor.submit(new WriteStatisticTask(event, value));
                            return true;
                        }
                        // events up to 300000 are aggregated as counts per value
                        if (event <= 300000) {
                            String cacheKey = event + "=" + value;
                            if (pendingCounts.containsKey(cacheKey)) {
                                pendingCounts.put(cacheKey, pendingCounts.get(cacheKey) + 1);
                            } else {
                                pendingCounts.put(cacheKey, 1L);
                            }
                            // Flushes when 100 distinct keys are held; repeated keys only raise
                            // their counts, not the map size.
                            if (pendingCounts.size() >= 100) {
                                flushBatch();
                                return true;
                            }
                        } else {
                            // In this branch the event is above 300000, so isLongEvent is false.
                            boolean isLongEvent = event > 300000 ? false : true;
                            JSONObject actionJson = com.brirevel.kb.common.statistic.ActionStatistic.buildEvent(event, value, null, isLongEvent);
                            if (actionJson != null) {
                                // A full array is flushed before appending, so a batch holds at
                                // most 100 queued events.
                                if (pendingEvents != null && pendingEvents.length() >= 100) {
                                    flushBatch();
                                }
                                if (pendingEvents == null) {
                                    pendingEvents = new JSONArray();
                                }
                                pendingEvents.put(actionJson);
                            }
                        }
                        return true;
                    case 2:
                        // Message 2 forces a flush of both batches.
                        flushBatch();
                        return true;
                    default:
                        return true;
                }
            }
        });

        // Without this listener, nothing here sets lifecycleState or replays maxPriority.
        if (FeatureSwitchChecker.isEnabled(App.getInstance(), null)) {
            EventListener listener = new EventListener() {
                @Override
                public final void onEvent(EventListener.EventType eventType) {
                    lifecycleState = eventType;
                    if (eventType == EventListener.EventType.KEY_FINISH) {
                        // Offset and log switch are reread at most hourly on KEY_FINISH, and 0
                        // means they were never checked.
                        if (StatisticHelper.lastOffsetCheckTime == 0L || SystemClock.elapsedRealtime() - StatisticHelper.lastOffsetCheckTime > 1000 * 60 * 60) {
                            int newOffset = PrefUtils.getInt(StatisticHelper.uploadOffsetSeconds, App.getInstance(), PrefKeys.DEFAULT_PREF_NAME, "key_uu_upload_offset");
                            if (newOffset != StatisticHelper.uploadOffsetSeconds) {
                                StatisticHelper.uploadOffsetSeconds = newOffset;
                                StatisticHelper.uploadBaseTime = System.currentTimeMillis() % (StatisticHelper.uploadOffsetSeconds * 1000);
                            }
                            StatisticHelper.lastOffsetCheckTime = SystemClock.elapsedRealtime();
                            EventLogger.logEnabled = PrefUtils.getBoolean(App.getInstance(), "key_log_switch", true);
                        }
                        // Replays the highest priority collected since the last finish and resets
                        // it; even a 0 can upload when a new window has begun.
                        StatisticHelper.uploadUU(StatisticHelper.maxPriority);
                        StatisticHelper.maxPriority = 0;
                    }
                }
            };
            EventDispatcher.getInstance().register(listener, EventListener.EventType.KEY_FINISH);
            EventDispatcher.getInstance().register(listener, EventListener.EventType.KEY_START);
        }

        activeCount = new AtomicInteger(0);
    }
}
