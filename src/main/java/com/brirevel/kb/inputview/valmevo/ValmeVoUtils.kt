/*
 * Decides whether the keyboard should show its suggestion features for the current editor: a
 * switch-gated feature, a global search suggestion and an ad suggestion. loadSwitchConfigs fills
 * the three volatile config fields from SwitchConfigs, and isNeedShowValmeVo calls it lazily when
 * valmeVoSwitch is null. The other checks read the fields without loading them, so they return
 * false until a load has happened. Results combine package, language, panel and mode state, a
 * share-status pref, network, night mode, display and VPN checks, and throttling by stored close
 * clicks.
 */
package com.brirevel.kb.inputview.valmevo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.inputmethod.EditorInfo
import com.android.inputmethod.latin.utils.InputTypeUtils
import com.brirevel.kb.util.AreaHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.annotations.NoProguard
import com.brirevel.kb.bean.GpAdSugConfig
import com.brirevel.kb.util.SmartConnectUtil
import appcontext.AppContextHolder
import app.input.ImeViewController
import keys.PrefKeys
import app.prefs.process.PrefUtils
import app.privacy2.TranslateManager
import floating.drag.DragKeyboardController
import app.SwitchConfigs
import app.net.HttpClient
import ime.ImeHolder
import app.keyboard.controls.OneHandedManager
import report.ErrorReporter
import app.candidate.control.InputViewSwitcher

object ValmeVoUtils {
    @JvmField
    @Volatile
    var valmeVoSwitch: ValmeVoSwitch? = null

    @JvmField
    @Volatile
    var globalSearchSugConfig: GlobalSearchSugConfig? = null

    @JvmField
    @Volatile
    var gpAdSugConfig: GpAdSugConfig? = null


    @JvmStatic
    val isNeedShowGlobalSearch: Boolean
        get() {
            val editorInfo: EditorInfo? =
                if (ImeHolder.instance.viewController != null) ImeViewController.getCurrentEditorInfo() else null
            val pkgName = editorInfo?.packageName ?: ""
            val currentLang = AreaHelper.getLanguageCodes()
            val globalSearchSugConfig = globalSearchSugConfig
            // includeLang is one comma-separated String; it is split so that only a listed entry
            // matches. With no editor, pkgName
            // is "" and passes only if pkgs holds "".
            if (globalSearchSugConfig != null && globalSearchSugConfig.enable && globalSearchSugConfig.pkgs.contains(
                    pkgName
                )
                && globalSearchSugConfig.includeLang.split(",").map { it.trim() }.contains(currentLang)
                && !InputViewSwitcher.instance.isShowingPanel() && !TranslateManager.instance.isActive() && !OneHandedManager.isActive() && !DragKeyboardController.getInstance().isEnabled
            ) {
                // When addCloseBtn is off, the close-click history is not consulted and the result
                // is true.
                if (globalSearchSugConfig == null || globalSearchSugConfig.addCloseBtn) {
                    // The pref holds a JSON array of click times in epoch millis; a parse failure
                    // is reported and treated like an empty list.
                    var closeClickList: MutableList<Long?>? = try {
                        val jsonStr = PrefUtils.getString(
                            AppContextHolder.context, PrefKeys.PREF_NAME, "key_global_search_sug_close_click", ""
                        )
                        Gson().fromJson(
                            jsonStr,
                            object : TypeToken<List<Long?>?>() {}.type
                        )
                    } catch (t: Throwable) {
                        ErrorReporter.report("com/brirevel/kb/inputview/valmevo/ValmeVoUtils", "isNeedShowGlobalSearch", t)
                        null
                    }
                    closeClickList = closeClickList ?: ArrayList()
                    // With no clicks, show. With one or two clicks, show only if the last one is
                    // more than 86,400,000 ms (one day) old. With three or more, never show. A
                    // null last entry also means no show.
                    if (closeClickList.isEmpty()) return true
                    if (closeClickList.size < 3) {
                        val ts = closeClickList.lastOrNull()
                        if (ts != null && System.currentTimeMillis() - ts > (1 * 24 * 3600 * 1000)) return true
                    }
                } else {
                    return true
                }
            }
            return false
        }


    @JvmStatic
    val isNeedShowGpAdSug: Boolean
        get() {
            val editorInfo: EditorInfo? =
                if (ImeHolder.instance.viewController != null) ImeViewController.getCurrentEditorInfo() else null
            val pkgName = editorInfo?.packageName ?: ""
            val currentLang = AreaHelper.getLanguageCodes()
            val installTs = PrefUtils.getLong(
                0L,
                AppContextHolder.context.applicationContext,
                "key_installed_time"
            )
            val diff = System.currentTimeMillis() - installTs
            // Integer division truncates: an install 3.5 days ago gives pastDay 3.
            val pastDay = diff / (24 * 60 * 60 * 1000)
            // Elvis binds tighter than <=, so this is (newUserBan ?: 0) <= pastDay; with
            // newUserBan 5 and pastDay 3 the ad suggestion is suppressed.
            val isMeetNewUserBan: Boolean = if (gpAdSugConfig?.newUserBan ?: 0 <= pastDay) true else false

            // A null gpAdSugConfig makes these comparisons false, so the result is false.
            return if (gpAdSugConfig?.pkgName?.contains(pkgName) == true &&
                gpAdSugConfig?.includeLang?.contains(currentLang) == true &&
                isMeetNewUserBan
            ) {
                true
            } else {
                false
            }
        }


    /**
     * True only when global search is shown and its config asks for a close button.
     */
    @JvmStatic
    val isNeedShowGlobalSearchCloseBtn: Boolean
        get() = if (isNeedShowGlobalSearch && globalSearchSugConfig != null && globalSearchSugConfig!!.addCloseBtn) {
            true
        } else false

    @JvmStatic
    val isNeedShowValmeVo: Boolean
        get() {
            // Lazy first load, so later reads of the other config fields in this getter see loaded
            // values.
            if (valmeVoSwitch == null) {
                loadSwitchConfigs()
            }
            val editorInfo: EditorInfo? =
                if (ImeHolder.instance.viewController != null) ImeViewController.getCurrentEditorInfo() else null
            // Stays false when there is no editor, which blocks the global search route below.
            var inputEditorValid = false
            if (editorInfo != null) {
                inputEditorValid = InputTypeUtils.isSupportedInput(editorInfo) && !InputTypeUtils.isExcludedInput(editorInfo)
                inputEditorValid = inputEditorValid || isNeedShowGlobalSearch
            }
            val isEnableShareStatus = PrefUtils.getBoolean(
                AppContextHolder.context,
                "key_share_status_enabled",
                false
            )
            // Returns false only when all three routes fail: the switch is off or lacks this
            // package, no ad suggestion is needed, and the global search route is blocked by any
            // one of its conditions. For example, with the switch and ad suggestion both off,
            // global search blocked by night mode gives false.
            if ((valmeVoSwitch == null || !valmeVoSwitch!!.enable
                        || valmeVoSwitch!!.pkgs == null || !valmeVoSwitch!!.pkgs.contains(
                    editorInfo?.packageName
                )) && !isNeedShowGpAdSug
                && (!isNeedShowGlobalSearch || !inputEditorValid || !isEnableShareStatus || !HttpClient.isNetworkAvailable()
                        || SmartConnectUtil.isNightMode() || SmartConnectUtil.isDisplayConnected())
            ) {
                return false
            }

            // The VPN flag comes from a remote switch (default false) when global search applies,
            // else from a debug pref (default true).
            val isVpn =
                if (isNeedShowGlobalSearch) SwitchConfigs.getSwitchConfigValue("global_search_sug_vpn_intercept_switch", false) else PrefUtils.getBoolean(
                    AppContextHolder.context, "key_debug_intercept_vpn", true
                )
            if (isVpn) {
                val cm = AppContextHolder.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return false
                    }
                }
            }
            return true
        }

    @JvmStatic
    fun loadSwitchConfigs() {
        // Each call re-reads all three configs. Only the global search config gets a default
        // instance, so it is non-null afterwards, while the other two may stay null.
        valmeVoSwitch = SwitchConfigs.getObjectValue(ValmeVoSwitch::class.java, "ad_suggestion_switch_v2")
        gpAdSugConfig = SwitchConfigs.getObjectValue(GpAdSugConfig::class.java, "key_req_gp_sug_api")
        globalSearchSugConfig = SwitchConfigs.getObjectValue(
            GlobalSearchSugConfig::class.java, "global_search_sug_switch"
        ) ?: GlobalSearchSugConfig()
    }


    @NoProguard
    class ValmeVoSwitch(
        val enable: Boolean = false,
        val isAllHighlight: Boolean = false,
        val pkgs: MutableList<String?> = ArrayList(),
        val isReportInput: Boolean = false,
        val isWebView: Boolean = true,
        val channel : String ="YOUR_CHANNEL_ID",
        val timeout : Long? =1000,
        val jumpUrl : String ="",
        val presetUrl : String=""
    )

    @NoProguard
    data class GlobalSearchSugConfig(
        val enable: Boolean = false,
        val addCloseBtn : Boolean = false,
        val pkgs: MutableList<String> = mutableListOf("com.miui.home", "com.mi.globalminusscreen","com.mi.android.globallauncher"),
        val includeLang : String = "en_US,en_IN,in,id,en_GB"
    )

}
