/*
 * Helpers around other input methods for voice typing. They find an enabled Google IME that offers
 * a voice subtype and decide whether the current editor forbids voice input, using fixed rules and
 * a remote switch config. They also check whether any IME besides this app is enabled through a
 * short-lived list shared in InputMethodListCache, and log enabled and installed IME packages.
 * Voice availability is worked out once and kept in a static field.
 */
package com.brirevel.kb.voice;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.ImeInfoUtils;
import com.config.AppFlavorConfig;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.bean.CanNotUseVoiceSceneConfig;
import com.brirevel.kb.bean.CanNotUseVoiceSceneConfigItem;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.InputMethodListCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.App;
import app.AppContext;
import app.SwitchConfigs;
import app.candidate.control.InputViewSwitcher;

import report.ErrorReporter;

public final class VoiceImeUtils {

    /**
     * Tri-state cache for isVoiceImeAvailable: -1 not computed yet, 0 unavailable, 1 available;
     * once it holds 0 or 1 the system is not queried again.
     */
    public static int lastVoiceImeState = -1;
    /**
     * Set to true by VoiceSDKManager just before it asks the system to switch to the voice IME.
     */
    public static boolean voiceImeSwitched = false;

    /**
     * Returns the first enabled IME whose package starts with com.google.android and that has a
     * subtype of mode "voice"; the inner break stops at that subtype and the outer check ends the
     * IME loop, leaving null when nothing matches.
     */
    public static InputMethodInfo findGoogleVoiceIme(InputMethodManager inputMethodManager) {
        InputMethodInfo voiceImeInfo = null;
        List<InputMethodInfo> methodInfoList = InputMethodListCache.getEnabledInputMethodList(inputMethodManager);
        for (InputMethodInfo inputMethodInfo : methodInfoList) {
            for (int i = 0; i < inputMethodInfo.getSubtypeCount(); i++) {
                String mode = inputMethodInfo.getSubtypeAt(i).getMode();
                if ("voice".equals(mode) && inputMethodInfo.getComponent().getPackageName().startsWith("com.google.android")) {
                    voiceImeInfo = inputMethodInfo;
                    break;
                }
            }
            if (voiceImeInfo != null) {
                break;
            }
        }
        return voiceImeInfo;
    }

    /**
     * Returns true when voice input must not be offered in the current editor; with no keyboard
     * service or no editor it returns false.
     */
    public static boolean isVoiceBlockedForScene() {
        LatinIME latinIME = InputViewSwitcher.instance.ime;
        final EditorInfo editorInfo = latinIME != null ? latinIME.getCurrentInputEditorInfo()
                : null;
        if (editorInfo == null) {
            return false;
        }
        if (TextUtils.equals(editorInfo.packageName, "com.android.vending")) {
            return true;
        }
        // Google Messages: one specific input field
        if (TextUtils.equals(editorInfo.packageName, "com.google.android.apps.messaging")
                && editorInfo.inputType == 40961 && editorInfo.imeOptions == 33554438) {
            return true;
        }
        // 通用区域
        CanNotUseVoiceSceneConfig voiceSceneConfig = (CanNotUseVoiceSceneConfig) SwitchConfigs.getObjectValue(CanNotUseVoiceSceneConfig.class, "key_can_not_use_voice_scene_config");
        // With no config object or an empty item list, only the two fixed rules above can block
        // voice.
        if (voiceSceneConfig == null) {
            return false;
        }
        List<CanNotUseVoiceSceneConfigItem> itemList = voiceSceneConfig.getList();
        if (itemList == null || itemList.isEmpty()) {
            return false;
        }
        for (CanNotUseVoiceSceneConfigItem item : itemList) {
            // An item matches when the package is equal and both inputType and imeOptions either
            // equal the editor's values or are covered by the item's match-all flags; the first
            // match wins.
            if (TextUtils.equals(editorInfo.packageName, item.getPackageName())) {
                // inputType 对得上的     或者    只要对包名 不对  inputType 类型的  全部不展示
                if (editorInfo.inputType == item.getInputType() || item.isMatchAllInputType()) {
                    // imeOptions 对的上 或者 只要对包名 不对  imeOptions 类型的  全部都不展示
                    if (editorInfo.imeOptions == item.getImeOptions() || item.isMatchAllImeOptions()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false only when the enabled list holds exactly one entry from this app's own
     * package; any other list, including an empty one after a failed query, gives true, as does
     * having no keyboard service at all. For example, [this app] gives false and [this app,
     * another keyboard] gives true.
     */
    public static boolean hasOtherEnabledIme(LatinIME latinIME) {
        if (latinIME == null) {
            latinIME = InputViewSwitcher.instance.ime;
        }
        if (latinIME != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) latinIME.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> list = null;
            // Reuse the enabled IME list if it was fetched less than 250 ms ago
            synchronized (InputMethodListCache.class) {
                // The difference is taken as absolute, so a clock set back by less than 250 ms
                // still counts as inside the window.
                if (Math.abs(System.currentTimeMillis() - InputMethodListCache.lastUpdateTime) < 250L) {
                    // The list is only weakly held and may already be collected; list then stays
                    // null and is fetched again.
                    Reference cached = InputMethodListCache.cachedList;
                    if (cached != null) {
                        list = (List<InputMethodInfo>) cached.get();
                    }
                }
                if (list == null) {
                    // Stamped before the query under the class lock, so a failed query also
                    // restarts the 250 ms window and concurrent callers share one fetch.
                    InputMethodListCache.lastUpdateTime = System.currentTimeMillis();
                    try {
                        list = inputMethodManager.getEnabledInputMethodList();
                        InputMethodListCache.cachedList = new WeakReference<>(list);
                    } catch (Exception e) {
                        ErrorReporter.report("com/brirevel/kb/util/ApiUtil", "getEnableInputMethodList", e);
                        list = new ArrayList<>();
                    }
                }
            }
            List<InputMethodInfo> ret = new ArrayList<>(list);
            if (ret.size() == 1 && TextUtils.equals(ret.get(0).getPackageName(), AppContext.get().getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first call looks for the Google voice IME and stores 1 if it has at least one subtype,
     * else 0; a null context stores 0 too, and later calls return the stored value whatever
     * context they pass.
     */
    public static boolean isVoiceImeAvailable(Context context) {
        if (lastVoiceImeState != -1) { // not 0 or 1
            return lastVoiceImeState != 0;
        }
        boolean isAvailable = false;
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodInfo voiceImeInfo = findGoogleVoiceIme(inputMethodManager);
            if (voiceImeInfo != null) {
                isAvailable = voiceImeInfo.getSubtypeCount() > 0;
            }
        }
        lastVoiceImeState = isAvailable ? 1 : 0;
        return lastVoiceImeState == 1;
    }

    /**
     * Does nothing unless AppFlavorConfig.APP_INFO_SWITCH is on. Logs enabled IME packages joined
     * by "|", such as "com.a|com.b", then all installed ones under a second event; a null or empty
     * list logs nothing for its event, and any exception is reported and swallowed.
     */
    public static void reportImeInfo(Context context) {
        if (!AppFlavorConfig.APP_INFO_SWITCH) {
            return;
        }
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                List<InputMethodInfo> infos = inputMethodManager.getEnabledInputMethodList();
                if (infos != null) {
                    List<InputMethodInfo> list = new ArrayList<>(infos);
                    if (!list.isEmpty()) {
                        StringBuffer packageNames = new StringBuffer();
                        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                            InputMethodInfo info = (InputMethodInfo) iterator.next();
                            if (info != null) {
                                packageNames.append(info.getPackageName());
                                if (iterator.hasNext()) {
                                    packageNames.append("|");
                                }
                            }
                        }
                        EventLogger.logEvent(200945, packageNames.toString());
                        // Sent only when exactly one IME is enabled and ImeInfoUtils.isImeEnabled
                        // holds for the app.
                        if (list.size() == 1 && ImeInfoUtils.isImeEnabled(App.getInstance())) {
                            EventLogger.logIntEvent(200947, 2);
                        }
                    }
                }
                infos = inputMethodManager.getInputMethodList();
                if (infos != null) {
                    List<InputMethodInfo> list = new ArrayList<>(infos);
                    if (!list.isEmpty()) {
                        StringBuffer packageNames = new StringBuffer();
                        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                            InputMethodInfo info = (InputMethodInfo) iterator.next();
                            if (info != null) {
                                packageNames.append(info.getPackageName());
                                if (iterator.hasNext()) {
                                    packageNames.append("|");
                                }
                            }
                        }
                        EventLogger.logEvent(200946, packageNames.toString());
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/voice/VoiceImeUtils", "reportMethodInfo", e);
            DebugConfig.logException(e);
        }
    }
}
