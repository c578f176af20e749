/*
 * Exposes a single process-wide entry object, which the host keyboard drives through the plugin,
 * service, input and lifecycle listener interfaces it implements. Almost every callback checks
 * mImp and, when it is non-null, hands the call to the BusinessImpl created in the constructor.
 * init also copies the app id, key, channel and Application into static MinovikContext fields that
 * later methods here read, and any failure inside it sets mImp to null, after which those
 * callbacks do nothing. A few methods do work of their own: timing a stats event when the input
 * view closes, closing popups on a GIF search click, and, on a scheduler broadcast, merging
 * suggestion lists, fetching remote data and submitting background tasks.
 */
package com.minovik;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import androidx.annotation.Keep;

import app.AppHolder;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.common.statistic.EventLogger;
import app.media.AppDataUtil;
import app.message.MessageSender;
import app.net.HttpClient;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import app.requestid.InputSession;
import app.requestid.StatsEvent;
import app.suggest2.SugPresenter;
import app.suggest5.DataSyncTask;
import app.suggest5.LocalDataSource;
import app.util.TaskExecutor;

import autotest.InterfaceTester;

import com.minovik.business.BusinessImpl;
import com.minovik.business.MinovikContext;
import com.minovik.business.SugServer;

import app.task.ConditionalTask;

import constants.AppConstants;

import debug.DebugFlags;

import debuglog.DebugMessages;
import debuglog.MessageType;
import debuglog.SourceKind;

import cache.CandidateCache;
import popup.PopupManager;

import keys.PrefKeys;

import minovik.MinovikUtils;

import suggestion.SuggestionItem;
import suggestion.SuggestionStore;

import sync.ConfigUpdateTask;
import sync.SyncTask;
import sync.TaskHolder;
import sync.WordListUpdateTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import plugin.InputEventListener;
import plugin.KeyboardLifecycleListener;
import plugin.ServiceEventListener;
import plugin.SuggestionPlugin;

@Keep
public class MinovikEntry implements SuggestionPlugin , ServiceEventListener, InputEventListener, KeyboardLifecycleListener {

    /**
     * volatile makes the fully constructed instance visible to other threads, which the
     * unsynchronized first check in get() relies on.
     */
    private static volatile MinovikEntry sInstance = null;

    /**
     * Assigned once in the constructor and set to null only when init throws; every forwarding
     * method tests it before use.
     */
    private BusinessImpl mImp;

    private MinovikEntry() {
        String tag = AppConstants.tag;
        mImp = new BusinessImpl();
    }

    @Keep
    public static MinovikEntry get() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (MinovikEntry.class) {
                if (sInstance == null)
                    sInstance = new MinovikEntry();
            }
        }
        return sInstance;
    }


    /**
     * Acts only while mImp is non-null; it builds a fresh SugPresenter and passes it to a new
     * InterfaceTester, keeping no reference to either.
     */
    public void execInterfaceAutoTest() {
        if (mImp != null) {
            final SugPresenter sugPresenter = new SugPresenter();
            new InterfaceTester(sugPresenter);
            new String(Base64.decode("VGVzdGluZyBiZWdpbg==\n", Base64.DEFAULT));
            final int appId = MinovikContext.appId;
        }
    }

    public BusinessImpl getImp() {
        return mImp;
    }

    /**
     * Most callbacks from here on follow one pattern: pass the arguments unchanged to mImp, and do
     * nothing when mImp is null.
     */
    @Override
    public void gpFullScreenSwitchChange(boolean gpFullScreenSwitch) {
        if (mImp != null) {
            mImp.gpFullScreenSwitchChange(gpFullScreenSwitch);
        }
    }

    @Override
    public void hideSug() {
        if (mImp != null) {
            mImp.hideSug();
        }
    }


    @Override
    public void init(final Application applicationContext, final int appId, final String appKey, final String appChannel) {
        try {
            MinovikContext.appId = appId;
            MinovikContext.appKey = appKey;
            MinovikContext.channel = appChannel;
            MinovikContext.application = applicationContext;
            // appContext and context both end up pointing at the same Application object.
            MinovikContext.appContext = MinovikContext.context = applicationContext;


            // The MinovikContext fields are assigned before mImp.init runs, so anything it reads
            // from them already holds the new values.
            if (mImp != null) {
                mImp.init(applicationContext, appId, appKey, appChannel);
            }
        } catch (Throwable t) {
            // Any failure inside init turns every later callback into a no-op. The MinovikContext
            // fields assigned above keep their values.
            mImp = null;
        }
    }

    /**
     * Returns false whatever mImp does; the delegate is called, but its outcome is not passed
     * back.
     */
    @Override
    public boolean interceptDelete() {
        if (mImp != null) {
            mImp.interceptDelete();
        }
        return false;
    }

    /**
     * Unlike interceptDelete, this passes back the delegate's answer, and reports false when there
     * is no mImp.
     */
    @Override
    public boolean interceptInput(CharSequence text) {
        if (mImp != null) {
            return mImp.interceptInput(text);
        }
        return false;
    }

    @Override
    public void onClearCandidate() {
        if (mImp != null) {
            mImp.onClearCandidate();
        }
    }


    @Override
    public void onCodeInput(int primaryCode, int x, int y) {
        if (mImp != null) {
            mImp.onCodeInput(primaryCode, x, y);
        }
    }


    @Override
    public void onComposingChanged() {
        if (mImp != null) {
            mImp.onComposingChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mImp != null) {
            mImp.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Does not forward to mImp; it only marks the impl as created through its public flag.
     */
    @Override
    public void onCreate() {
        if (mImp != null) {
            mImp.created = true;
        }
    }

    public void onCreateCandidatesView() {
        if (mImp != null) {
            mImp.onCreateCandidatesView();
        }
    }

    @Override
    public void onCreateInputView() {
        if (mImp != null) {
            mImp.onCreateInputView();
        }
    }

    @Override
    public void onDestroy() {
        if (mImp != null) {
            mImp.onDestroy();
        }
    }

    public void onFinishCandidatesView(boolean finishingInput) {
        if (mImp != null) {
            mImp.onFinishCandidatesView(finishingInput);
        }
    }

    @Override
    public void onFinishInput() {
        if (mImp != null) {
            mImp.onFinishInput();
        }
    }

    /**
     * When AppHolder.enabled is set and a session start time is recorded, a StatsEvent is
     * submitted at high priority if the session lasted more than 4500 ms beyond a stored interval.
     * That interval is read under a decoded key, with InputSession.defaultInterval as the
     * fallback. Example: with an interval of 60000 ms and a start 70000 ms ago, 70000 > 64500, so
     * the event is sent; at 64000 ms it is not. The call is then forwarded to mImp whenever mImp
     * exists.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) throws JSONException {
        if (mImp != null) {

            if (AppHolder.enabled) {
                long startTime = InputSession.startTime;
                // A start time of zero or below counts as no session, and the timing check is
                // skipped.
                if (startTime > 0) {
                    long elapsed = System.currentTimeMillis() - startTime;
                    long interval = PrefUtils.getLong(InputSession.defaultInterval, MinovikContext.application, new String(Base64.decode("a2V5X3NlcnZlcl9tc2dfcmVxX2ludGVydmFs\n", Base64.DEFAULT)));
                    if (elapsed > 4500 + interval && AppHolder.enabled) {
                        TaskExecutor.instance.executeHighPriority(new StatsEvent());
                    }
                }

            } else {
                int inputCount = InputSession.inputCount;
            }
            mImp.onFinishInputView(finishingInput);
        }
    }


    public void onKeyboardHide(int mode) {
        if (mImp != null) {
            mImp.onKeyboardHide(mode);
        }
    }


    @Override
    public void onKeyboardSizeChanged() {
        if (mImp != null) {
            mImp.onKeyboardSizeChanged();
        }
    }

    public void onLowMemory() {
        if (mImp != null) {
            mImp.onLowMemory();
        }
    }


    /**
     * Logs event 220184 with the current package when the PopupManager instance reports showing,
     * or, failing that, when any non-null PopupWindow in CandidateCache is showing; the loop stops
     * at the first one found.
     */
    public void onNewGifSearchClick() {
        if (mImp != null) {
            int popupState = PopupManager.popupState;
            boolean shouldLog = PopupManager.Holder.INSTANCE.isShowing();
            if (!shouldLog) {
                int state = CandidateCache.state;
                // 任一弹窗正在显示时也需要记录
                for (Object item : CandidateCache.Holder.INSTANCE.popupWindows.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    if (entry.getValue() != null && ((PopupWindow) entry.getValue()).isShowing()) {
                        shouldLog = true;
                        break;
                    }
                }
            }
            if (shouldLog) {
                EventLogger.logEvent(220184, MinovikContext.currentPackage);
            }

            // The suggestion is hidden, the store panels' windows closed and currentSearch cleared
            // whether or not the event was logged.
            mImp.hideSug();
            // Walks a copy of the key set, so removals made through the holder's remove cannot
            // change the set being iterated.
            for (String key : new ArrayList<>(CandidateCache.Holder.INSTANCE.popupWindows.keySet())) {
                CandidateCache.Holder.INSTANCE.remove(key);
            }
            mImp.currentSearch = null;
        }
    }

    /**
     * Forwards the pick but reports false in every case, whether or not mImp exists.
     */
    @Override
    public boolean onPickSuggestionManually(String text, int position) {
        if (mImp != null) {
            mImp.onPickSuggestionManually(text, position);
        }
        return false;
    }


    /**
     * Does not forward to mImp; data is handed to EventLogger.logServerMsg unless the DebugFlags
     * entry under the decoded key is enabled.
     */
    public void onReceiveServerMsg(String action, JSONObject data) {
        if (mImp != null) {
            if (!DebugFlags.config.isEnabled(new String(Base64.decode("bG9hZF9sb2NhbF9wb3A=\n", Base64.DEFAULT)))) {
                EventLogger.logServerMsg(MinovikContext.application, data);
            }
        }
    }

    /**
     * Runs four phases, each gated on its own condition. First it merges a locally loaded
     * suggestion list into the stored one. Next it refreshes remote data when a time interval has
     * passed. Then it submits the config, word-list and data sync tasks when their shouldExecute
     * allows. Last it runs each ConditionalTask in the impl's task holder whose check passes. JSON
     * errors in the first two phases are caught locally, so they do not stop the later phases.
     */
    public void onSchedulerBroadcastReceive() {
        if (mImp != null) {
            // verbose only decides whether the error messages for skipped phases below are
            // printed.
            boolean verbose = DebugFlags.config.isEnabled(new String(Base64.decode("cHJpbnRfc3VnX2luZm8=\n", Base64.DEFAULT)));
            String defaultName = PrefUtils.defaultName;


            // Either the stored switch or MinovikContext.forceSugLoad enables merging the local
            // suggestion list.
            if ((1 == PrefUtils.getInt(1, MinovikContext.application, PrefKeys.prefFile, new String(Base64.decode("c3VnX2NmZ19icm93c2VyX25hdmlnYXRpb25fc3dpdGNo\n", Base64.DEFAULT)))) || MinovikContext.forceSugLoad) {
                String content = null;

                try {
                    // A NoClassDefFoundError from the loader is swallowed and leaves content null,
                    // which takes the empty-list branch further down.
                    content = LocalDataSource.load();
                } catch (NoClassDefFoundError nerr) {
                    // it's OK to continue
                }

                if (content != null) {
                    List<SuggestionItem> mergedList = null;
                    ArrayList<SuggestionItem> parsedList = null;
                    try {
                        // Each array element must be an object with a string under the decoded id
                        // key; a single bad element throws JSONException and discards the whole
                        // list. index records the item's position in this new list, and state
                        // starts at 0.
                        JSONArray jsonArray = new JSONArray(content);
                        int len = jsonArray.length();
                        // An empty array leaves parsedList null, so nothing is saved or merged.
                        if (len > 0) {
                            parsedList = new ArrayList<SuggestionItem>(len);
                            for (int i = 0; i < len; i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                SuggestionItem item = new SuggestionItem();
                                item.id = itemJson.getString(new String(Base64.decode("aWQ=\n", Base64.DEFAULT)));
                                item.rawJson = itemJson.toString();
                                item.index = i;
                                item.state = 0;
                                parsedList.add(item);
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        parsedList = null;
                    }

                    if (parsedList != null && parsedList.size() > 0) {
                        SuggestionStore store = new SuggestionStore();
                        String saved = store.readJson();
                        if (TextUtils.isEmpty(saved)) {
                            // 没有已保存的数据, 直接保存
                            store.save(store.toJson(parsedList));
                        } else {
                            List<SuggestionItem> historyList = store.getItems();
                            if (historyList != null && historyList.size() > 0) {
                                // 对比历史推荐信息
                                if (parsedList.size() > 0) {
                                    boolean isFound = false;
                                    // Matching pass: each stored item looks for the first new item
                                    // that isSameAs it. On a match, the new rawJson is copied onto
                                    // the stored item when the two differ or the stored one is
                                    // null, and the new item is removed so it cannot match twice.
                                    // A stored item with no match is dropped. Afterwards
                                    // historyList holds only the kept stored items, refreshed, and
                                    // parsedList only the unseen new items, each still carrying
                                    // its original index.
                                    Iterator<SuggestionItem> it = historyList.iterator();
                                    while (it.hasNext()) {
                                        SuggestionItem item = it.next();
                                        isFound = false;
                                        Iterator<SuggestionItem> iterator = parsedList.iterator();
                                        while (iterator.hasNext()) {
                                            SuggestionItem suggestionItem = iterator.next();
                                            if (item.isSameAs(suggestionItem)) {
                                                isFound = true;
                                                if (item.rawJson != null) {
                                                    int ret = item.rawJson.equals(suggestionItem.rawJson) ? 0 : 1;
                                                    if (0 != ret) {
                                                        item.rawJson = suggestionItem.rawJson;
                                                    }
                                                } else {
                                                    item.rawJson = suggestionItem.rawJson;
                                                }
                                                iterator.remove();
                                                break;
                                            }
                                        }
                                        if (!isFound) {
                                            it.remove();
                                        }
                                    }
                                }

                                // Each kept stored item consumed exactly one new item, so
                                // numHistory + numResult equals the length of the freshly parsed
                                // list.
                                int numHistory = historyList.size();
                                int numResult = parsedList.size();

                                List<SuggestionItem> tempList = null;
                                // If only one side is non-empty, it is used as is; if both are
                                // empty, tempList stays null and nothing is saved.
                                if (numHistory == 0 && numResult > 0) {
                                    tempList = parsedList;
                                }
                                if (numHistory > 0 && numResult == 0) {
                                    tempList = historyList;
                                }

                                if (numResult > 0 && numHistory > 0) {
                                    // New items go back to their original positions, and all of
                                    // them fit, since every index is below the total length.
                                    SuggestionItem[] sugAry = new SuggestionItem[numHistory + numResult];

                                    for (int i = 0; i < numResult; i++) {
                                        SuggestionItem item = parsedList.get(i);
                                        sugAry[item.index] = item;
                                    }

                                    // The gaps are filled with the surviving stored items in
                                    // history order. lastFilled keeps the last filled slot so each search
                                    // resumes there. Example: new [a,b,c,d], history [b',d']. b
                                    // and d are consumed, a stays at 0 and c at 2, then b' goes to
                                    // 1 and d' to 3.
                                    int lastFilled = 0;
                                    // For each kept stored item, n starts at lastFilled and moves
                                    // forward to the first empty slot; the slot count equals the
                                    // item count, so an empty slot always exists before the end of
                                    // the array.
                                    for (int i = 0; i < numHistory; i++) {
                                        int n = 0;
                                        while (n >= 0) {
                                            if (-1 == (n = lastFilled)) break;

                                            while (true) {
                                                if (!(sugAry[n] != null)) break;
                                                n += 1;
                                            }
                                            lastFilled = n;
                                            if (sugAry[n] == null)
                                                break;
                                        }

                                        SuggestionItem item = historyList.get(i);
                                        item.index = n;
                                        sugAry[n] = item;
                                    }

                                    // Arrays.asList gives a fixed-size list backed by the array,
                                    // which is only read afterwards when it is saved.
                                    tempList = Arrays.asList(sugAry);
                                }

                                mergedList = tempList;
                            } else if (parsedList.size() > 0) {
                                mergedList = parsedList;
                            }

                            if (mergedList != null && mergedList.size() > 0) {
                                // 有新的数据刷新，需要更新
                                store.save(store.toJson(mergedList));
                            }
                        }

                    }
                } else {
                    // 推荐列表为空
                    if (DebugMessages.isPrintEnabled()) {
                        // Reached when content is null, whether the loader returned null or threw
                        // NoClassDefFoundError.
                        DebugMessages.printFormatted(SourceKind.suggestSource, MessageType.warning,
                                new String(Base64.decode("6aKE572u\n", Base64.DEFAULT)));
                    }
                }

                // content is logged even when it is null, because string concatenation turns null
                // into the text null.
                DebugConfig.log(new String(Base64.decode("bmF2aWdhdGlvbnM6\n", Base64.DEFAULT)) + content);
            } else {
                // Printed only when verbose is set, the stored switch is not 1 and forceSugLoad is
                // false.
                if (verbose) {
                    DebugMessages.printFormatted(SourceKind.suggestSource, MessageType.error,
                            new String(Base64.decode("6aKE572u\n", Base64.DEFAULT)));
                }
            }


            // The second phase is off by default: the stored switch must read exactly 1, with 0 as
            // the fallback, whereas the first phase falls back to 1 and so runs by default.
            if (1 == PrefUtils.getInt(0, MinovikContext.application, PrefKeys.prefFile, new String(Base64.decode("c3VnX2NmZ19icm93c2VyX2FkbV9uYXZpZ2F0aW9uX3N3aXRjaA==\n", Base64.DEFAULT)))) {
                // With no stored time, the fallback of 0 makes the elapsed time equal the whole
                // clock value, so the first run refreshes unless updateInterval is larger than
                // that.
                long lastTime = MainProcessPrefs.getLong(0, MinovikContext.application, new String(Base64.decode("a2V5X2xhc3RfdXBkYXRlX2FkbV90aW1l\n", Base64.DEFAULT)));
                if ((System.currentTimeMillis() - lastTime) > AppConstants.updateInterval) {
                    // Two requests follow. The config URL, built from a server path plus common
                    // parameters, returns JSON whose data object names a second URL under a
                    // decoded key, and the second request fetches that URL.
                    StringBuilder urlBuilder = new StringBuilder(SugServer.buildUrl(new String(Base64.decode("L3N1Z2dlc3Rpb24vc2VhcmNoL2Jyb3dzZXIvZ2V0Q29uZmlnPw==\n", Base64.DEFAULT))));
                    MinovikUtils.appendCommonParams(urlBuilder);
                    String configUrl = urlBuilder.toString();
                    String httpResult = HttpClient.get(configUrl, null);

                    String dataUrl = null;
                    JSONObject config = null;

                    String result = null;

                    // An empty or null config response logs 120078 and leaves result null.
                    if (TextUtils.isEmpty(httpResult)) {
                        EventLogger.logEvent(120078, null);
                    } else {
                        // Unparseable config is only printed; config and dataUrl stay null, so the
                        // 120079 branch is taken.
                        try {
                            JSONObject json = new JSONObject(httpResult);
                            config = json;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        if (config != null) {
                            JSONObject data = config.optJSONObject(new String(Base64.decode("ZGF0YQ==\n", Base64.DEFAULT)));
                            if (data != null) {
                                // optString yields an empty string when the key is missing, and
                                // TextUtils.isEmpty treats that like null.
                                dataUrl = data.optString(new String(Base64.decode("YWRtX2Fk\n", Base64.DEFAULT)));
                            }
                        }

                        if (!TextUtils.isEmpty(dataUrl)) {
                            // 根据配置信息去拉数据
                            result = HttpClient.get(dataUrl, null);

                            // 120080 marks an empty data response, and 120077 a non-empty one.
                            if (TextUtils.isEmpty(result)) {
                                EventLogger.logEvent(120080, null);
                            } else {
                                EventLogger.logEvent(120077, null);
                            }

                            // Only when DebugConfig.DEBUG is set are the config URL, the data
                            // result and the config response printed.
                            if (DebugConfig.DEBUG) {
                                new String(Base64.decode("QURNLUNhY2hl\n", Base64.DEFAULT));
                                new String(Base64.decode("cmV0dXJuTXNnOg==\n", Base64.DEFAULT));
                                DebugConfig.printLog(new String(Base64.decode("YnJvd3Nlci1zdWc=\n", Base64.DEFAULT)),
                                        new String(Base64.decode("YWRtIHVybCBpcyA=\n", Base64.DEFAULT)) + configUrl + new String(Base64.decode("LCByZXN1bHQgaXMg\n", Base64.DEFAULT)) + result);
                                DebugConfig.printLog(new String(Base64.decode("YnJvd3Nlci1zdWc=\n", Base64.DEFAULT)),
                                        new String(Base64.decode("YWRtIGRhdGEgaXMg\n", Base64.DEFAULT)) + httpResult);
                            }
                        } else {
                            EventLogger.logEvent(120079, null);
                        }
                    }
                    // Both failure shapes leave the stored time untouched, so the next broadcast
                    // tries again instead of waiting out the interval.
                    if (TextUtils.isEmpty(result)) {
                        // 返回结果为空
                        if (DebugMessages.isPrintEnabled()) {
                            DebugMessages.printFormatted(SourceKind.suggestSource, MessageType.warning,
                                    new String(Base64.decode("QURN\n", Base64.DEFAULT)));
                        }
                        // result is still null when the config step failed, when no data URL was
                        // found, or when the data request returned null. It is an empty string
                        // only when that request returned one. The two cases log 229314 and
                        // 229309.
                        if (result == null) {
                            EventLogger.logEvent(229314, new String(Base64.decode("RVJSX0JST1dTRVJfU1VHX0FETV9EQVRBX1JFUVVFU1RfRkFJTEVE\n", Base64.DEFAULT)));
                        } else {
                            EventLogger.logEvent(229309, new String(Base64.decode("RVJSX0JST1dTRVJfU1VHX0FETV9EQVRBX1JFVFVSTl9OVUxM\n", Base64.DEFAULT)));
                        }
                    } else {
                        //  更新时间
                        MainProcessPrefs.putLong(System.currentTimeMillis(), MinovikContext.application, new String(Base64.decode("a2V5X2xhc3RfdXBkYXRlX2FkbV90aW1l\n", Base64.DEFAULT)));
                        //  保存数据
                        try {
                            // The time is stored before parsing, so a body that is not JSON or
                            // lacks the array still counts as an update and waits a full interval.
                            // When the array exists, a decoded field is removed from each object
                            // element, non-object elements are skipped, and the array's text
                            // replaces result before being cached under a decoded key.
                            JSONArray arr = new JSONObject(result).optJSONArray(new String(Base64.decode("YWR2ZXJ0aXNlcnM=\n", Base64.DEFAULT)));
                            if (arr != null) {
                                int i = 0;
                                int num = arr.length();
                                while (i < num) {
                                    JSONObject item = arr.optJSONObject(i);
                                    if (item != null) {
                                        item.remove(new String(Base64.decode("dGlsZV9rZXl3b3Jkcw==\n", Base64.DEFAULT)));
                                    }
                                    i++;
                                }
                                result = arr.toString();

                                if (DebugConfig.DEBUG) {
                                    new String(Base64.decode("aHZja2VyLWFkbQ==\n", Base64.DEFAULT));
                                }
                                AppDataUtil.putCacheString(new String(Base64.decode("a2V5X2FkbV9sb2NhbF9kYXRh\n", Base64.DEFAULT)), result);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // 间隔时间未到
                    if (DebugMessages.isPrintEnabled()) {
                        // When the interval has not yet passed, a hint may be printed, and 229310
                        // is logged on every such broadcast.
                        DebugMessages.printFormatted(SourceKind.suggestSource, MessageType.hint,
                                new String(Base64.decode("QURN\n", Base64.DEFAULT)));
                    }
                    EventLogger.logEvent(229310, new String(Base64.decode("RVJSX0JST1dTRVJfU1VHX0FETV9USU1FX0xJTUlU\n", Base64.DEFAULT)));
                }
            } else {
                // Printed only when verbose is set and the second-phase switch does not read 1.
                if (verbose) {
                    DebugMessages.printFormatted(SourceKind.suggestSource, MessageType.error,
                            new String(Base64.decode("QURN\n", Base64.DEFAULT)));
                }
            }

            // Each task decides through shouldExecute(null) whether TaskExecutor should run it;
            // the config and word-list tasks print an error when declined and verbose is set.
            final ConfigUpdateTask cfgTask = new ConfigUpdateTask();
            if (cfgTask.shouldExecute(null)) {
                TaskExecutor.execute(cfgTask);
            } else {
                if (verbose) {
                    DebugMessages.printFormatted(SourceKind.configSource, MessageType.error,
                            new String(Base64.decode("V0hJVEVMSVNU\n", Base64.DEFAULT)));
                }
            }

            final WordListUpdateTask wordsUpdateTask = new WordListUpdateTask();
            if (wordsUpdateTask.shouldExecute(null)) {
                TaskExecutor.execute(wordsUpdateTask);
            } else {
                if (verbose) {
                    DebugMessages.printFormatted(SourceKind.wordListSource, MessageType.error,
                            new String(Base64.decode("VElNSU5HU1VH\n", Base64.DEFAULT)));
                }
            }


            // DataSyncTask is submitted the same way, but prints nothing when declined.
            DataSyncTask dataSyncTask = new DataSyncTask();
            if (dataSyncTask.shouldExecute(null)) {
                TaskExecutor.execute(dataSyncTask);
            }

            // 提交其他满足条件的任务
            if (mImp.taskHolder == null) {
                // The holder is created lazily on the first broadcast and then kept on mImp, so
                // later broadcasts reuse its task list.
                mImp.taskHolder = new TaskHolder();
            }

            // Only ConditionalTask instances whose check with an empty argument array returns true
            // are executed; other SyncTask types in the list are skipped.
            for (SyncTask task : mImp.taskHolder.tasks.getValue()) {
                if (task instanceof ConditionalTask) {
                    ConditionalTask conditionalTask = (ConditionalTask) task;
                    boolean shouldExec = conditionalTask.check(new Object[0]);
                    if (shouldExec) {
                        TaskExecutor.execute(task);
                    }
                }
            }
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        if (mImp != null) {
            mImp.onStartInput(attribute, restarting);
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        try {
            // currentPackage and hostPackage are set before the call is forwarded. A null
            // attribute or packageName throws, and the exception is caught: currentPackage becomes
            // an empty string, while hostPackage keeps its earlier value.
            MinovikContext.currentPackage = MinovikContext.hostPackage = attribute.packageName.toString();
        } catch (Exception ex) {
            MinovikContext.currentPackage = "";
        }
        if (mImp != null) {
            mImp.onStartInputView(attribute, restarting);
        }
    }

    @Override
    public void onSubtypeChanged() {
        if (mImp != null) {
            mImp.onSubtypeChanged();
        }
    }

    public void onTerminate() {
        if (mImp != null) {
            mImp.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (mImp != null) {
            mImp.onTrimMemory(level);
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        if (mImp != null) {
            mImp.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        }
    }

    @Override
    public void onVoiceServiceStart() {
        if (mImp != null) {
            mImp.onVoiceServiceStart();
        }
    }

    @Override
    public void onWindowHidden() {
        if (mImp != null) {
            mImp.onWindowHidden();
        }
    }

    @Override
    public void onWindowShown() {
        if (mImp != null) {
            mImp.onWindowShown();
        }
    }


    /**
     * Returns the impl's reply, or null when mImp is null.
     */
    @Override
    public Object sendMessage(String msgType, MessageSender.MessageCallback callback, Object... params) {
        if (mImp != null) {
            return mImp.sendMessage(msgType, callback, params);
        }
        return null;
    }
    /**
     * Like the other callbacks, this does nothing once a failed init has cleared mImp.
     */
    @Override
    public void triggerQaMode(Context context,Object objQaModel) {
        if (mImp != null) {
            mImp.triggerQaMode(context, objQaModel);
        }
    }

}
