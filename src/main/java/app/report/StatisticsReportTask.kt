/*
 * Collects keyboard settings, theme, language, dictionary, device and SIM state, sends them as
 * statistic events, and then starts a set of background refresh and upload jobs. A single run()
 * works through this in order: a block limited to once per day, a block limited to one run per
 * change of a week-derived stamp, and then checks that happen on every call. Each gate compares a
 * stamp stored in CountPrefs or PrefUtils with one computed from the wall clock, and writes the
 * new stamp before doing the work. Most toggles come from preferences, and several can be
 * overridden by ExperimentManager when both it and MmkvSwitch are on.
 */
package app.report

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager

import androidx.preference.PreferenceManager

import com.android.inputmethod.latin.utils.ImeInfoUtils
import com.config.EmotionFlavorConfig
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.OperationStatisticUploadTask
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.common.util.ExternalStrageUtil
import com.brirevel.kb.dictionary.manager.DictionaryUtils
import com.brirevel.kb.file.ClearWorker
import com.brirevel.kb.file.RomScanWorker
import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleManager
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogChecker
import com.brirevel.kb.predict.StickerPredictManager
import com.brirevel.kb.skins.customskin.CustomNewSkinDownloadUtil
import com.brirevel.kb.skins.data.ApkSkinProvider
import com.brirevel.kb.skins.data.InstalledSkinsRefresher
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.util.ClearDataHelper
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.voice.VoiceImeUtils
import com.brirevel.kb.voice.VoiceSDKManager

import app.AppHolder
import app.App as KeyboardApp
import app.SwitchConfigs

import banner.OperationBannerTask

import app.suggest7.TopAppsUpdater as CategoryManager

import floating.drag.DragKeyboardController

import component.AppSettingsLauncher

import com.brirevel.kb.constants.PreferenceFiles

import app.cyririx.CyriRixDataLoader
import app.cyririx.LoadCpsBubbleTask

import report.ErrorReporter

import device.DeviceCapability

import app.dictionary.DictionaryLists

import dictloader.LocalDictLoader

import dictionary.DictionaryRefreshTask

import emoji.EmojiAvailability

import emoji.history.EmojiZipDownloadTask
import emojizip.EmojiZipHelper

import feature.FeatureService

import filemonitor.FileMonitor

import globals.AppGlobals

import app.util.CloudSwitchHelper
import app.util.CountryDetector
import app.util.TaskExecutor

import appcontext.AppContextHolder

import app.candidate.control.InputViewSwitcher

import app.keyboard.IndicLanguages

import locale.LocaleUtils

import logging.StatisticUploadSwitch

import app.mmkv.MmkvSwitch

import monitor.MonitorManager

import app.net.HttpClient

import org.json.JSONException
import org.json.JSONObject

import app.prefs.process.CountPrefs
import app.prefs.process.PrefUtils

import services.ServiceManager

import experiment.ExperimentManager
import settings.SettingsManager
import settings.isQuickReplyAvailable
import settings.isQuickReplyEnabled

import config.AppConfig2

import app.layoutswitch.KbdSwitchHelper

import app.theme.ThemeManager

import app.privacy2.TranslateErrorTask

import usage.UsageCache

import app.candidate.menu.VoiceItem

import app.util.BackgroundExecutor

/**
 * Holds only the Context it was built with. Every other value is read fresh from preferences,
 * singletons or system services on each run, so one instance can run repeatedly and each run
 * re-checks its own gates.
 */
class StatisticsReportTask(private val context: Context) : Runnable {
    /**
     * Returns only after each retried HttpClient.get below has returned its response, because
     * those responses are parsed inline before the method moves on.
     */
    override fun run() {
        val lastTime =
            CountPrefs.getLong(
                0L,
                context,
                "key_skin_information"
            )
        // Truncates wall-clock time to the start of its UTC day. For example, 1,000,000,000,000 ms
        // / 86,400,000 = 11,574, and 11,574 × 86,400,000 = 999,993,600,000. Any stored value other
        // than today's stamp opens the daily block, including the default 0 on the first run.
        val timeInMills = System.currentTimeMillis() / 86400000L * 86400000L
        if (lastTime != timeInMills) {
            // The stamp is saved before any reporting. If an exception is thrown later in the
            // block, the day still counts as done, and the block does not run again until the next
            // day's stamp.
            CountPrefs.putLong(
                timeInMills,
                context,
                "key_skin_information"
            )
            val skinId = ThemeManager.getInstance().getThemeId()
            val skinType: Int = ThemeManager.getInstance().getThemeType()
            // Emoji style falls back to EmotionFlavorConfig.EMOJI_DEFAULT_STYLE when never set,
            // and the stored number picks the 300004 label further down.
            val currentRaldeTix = PrefUtils.getInt(
                EmotionFlavorConfig.EMOJI_DEFAULT_STYLE,
                context,
                PreferenceFiles.DEFAULT_FILE,
                "key_setting_emoji_style"
            )
            // The skin value has the form "type:id". For type 5, an id found in
            // CustomNewSkinDownloadUtil.getSkinIds() is relabelled with type 6, so skinType 5 with
            // id "abc" in that list gives "6:abc". If the lookup throws, the value stays "5:abc"
            // and the error is reported.
            var value = skinType.toString() + ":" + skinId
            if (skinType == 5) {
                try {
                    if (CustomNewSkinDownloadUtil.getSkinIds().contains(skinId)) {
                        value = "6:$skinId"
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(
                        "com/brirevel/kb/skins/customskin/CustomNewSkinDownloadUtil",
                        "ifContainId",
                        e
                    )
                    e.printStackTrace()
                }
            }
            // This same value is reused as the "id" field of event 201243 below.
            EventLogger.logEvent(300006, value)
            val application = AppHolder.getApplication()
            val keyEnd: String = PrefUtils.getString(
                application,
                PreferenceFiles.DEFAULT_FILE,
                "AbKey_ALL_KeyEnd",
                ""
            )
            // Event 201243 is sent only when an AB key end string has been stored; the empty
            // default skips it.
            if (!TextUtils.isEmpty(keyEnd)) {
                val event = StatisticEvent(201243)
                event.resolveAbName(keyEnd)
                event.put(value, "id")
                event.send()
            }
            val instance: ApkSkinProvider = ApkSkinProvider.instance
            try {
                // Each installed APK skin's package name is sent as its own 200158 event. The
                // catch sits outside the loop, so a failure part way through stops the remaining
                // skins while keeping the events already sent.
                if (instance.skins != null) {
                    for (i in instance.skins.indices) {
                        StatisticHelper.report(
                            200158,
                            instance.skins.get(i).packageName
                        )
                    }
                }
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/skins/data/ApkSkinProvider",
                    "reportSkinInformation",
                    e
                )
                e.printStackTrace()
            }
            // Only style values 0 through 4 have a label. Any other stored value sends no 300004
            // event.
            when (currentRaldeTix) {
                0 -> StatisticHelper.report(300004, "$currentRaldeTix:ONE")
                1 -> StatisticHelper.report(300004, "$currentRaldeTix:System")
                2 -> StatisticHelper.report(300004, "$currentRaldeTix:TW")
                3 -> StatisticHelper.report(300004, "$currentRaldeTix:Default")
                4 -> StatisticHelper.report(300004, "$currentRaldeTix:ANDROID")
            }
            // Splitting an empty stored list yields a single empty string, which the isEmpty check
            // skips, so nothing is sent. A list such as "a,,b" sends "a" and "b" as separate
            // 200157 events.
            val mStickerSettingList =
                PrefUtils.getString(context, PreferenceFiles.DEFAULT_FILE, "key_sticker_mybox_sort_list", "")
                    .split(",")
                    .toTypedArray()
            for (j in mStickerSettingList.indices) {
                if (!TextUtils.isEmpty(mStickerSettingList[j]))
                    StatisticHelper.report(200157, mStickerSettingList[j])
            }
            StatisticHelper.report(100360, null as String?)
            StatisticHelper.reportSubtypeInfo(context)
            val isSymbolEnable = PrefUtils.getBoolean(context, "key_symbol_enabled", false)
            // When both ExperimentManager and MmkvSwitch.mmkvEnabled are on, the experiment value
            // wins, with the stored preference as its default. Otherwise the stored preference is
            // used. The same rule repeats further down for the number row, auto correction, auto
            // space punctuation and symbol keys.
            if (if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) ExperimentManager.getBoolean(
                    "key_symbol_enabled",
                    isSymbolEnable
                ) else isSymbolEnable
            ) {
                StatisticHelper.report(200291, null as String?)
            }
            // The four suggestion flags are sent only when an IME instance, its controller, the
            // settings manager and its settings values all exist. If any of them is null, the
            // flags are skipped without error.
            val latinIME: LatinIME? = InputViewSwitcher.instance.ime
            if (latinIME != null) {
                val inputMediator = latinIME.controller
                if (inputMediator != null) {
                    val settings = app.settings.SettingsManager.getInstance()
                    if (settings != null) {
                        val settingsValues = settings.settings
                        if (settingsValues != null) {
                            StatisticHelper.reportWithValue(
                                200903,
                                if (settingsValues.showSuggestions) 1 else 0
                            )
                            StatisticHelper.reportWithValue(
                                200902,
                                if (settingsValues.suggestionsAllowed) 1 else 0
                            )
                            StatisticHelper.reportWithValue(
                                200904,
                                if (settingsValues.nextWordPrediction) 1 else 0
                            )
                            StatisticHelper.reportWithValue(
                                201176,
                                if (settingsValues.recommendSwitch) 1 else 0
                            )
                        }
                    }
                }
            }
            // Event 200298 carries the current keyboard language and is sent only when VoiceItem
            // reports voice as visible for the current theme.
            if (VoiceItem.isVoiceVisible(
                    ThemeManager.getInstance().currentTheme
                )
            ) {
                StatisticHelper.report(200298, KbdSwitchHelper.getCurrentLanguage())
            }
            VoiceSDKManager.getInstance()
            val currentSubtypeName = PrefUtils.getString(
                context,
                PreferenceFiles.DEFAULT_FILE,
                "key_current_subtype",
                "en_US"
            )
            // A subtype with no ImeInfo is labelled "unknown". Event 300010 then records the
            // subtype plus every known id, for example "xx_YY|a,b" for ids a and b.
            val textByLocale =
                if (AppConfig2.getImeInfo(currentSubtypeName) != null) {
                    AppConfig2.getImeInfo(currentSubtypeName)!!.displayName
                } else {
                    val unknownSubtypeInfo = StringBuilder()
                    unknownSubtypeInfo.append("$currentSubtypeName|")
                    for (imeInfo in AppConfig2.getImeInfos()) {
                        unknownSubtypeInfo.append(imeInfo.id)
                        unknownSubtypeInfo.append(",")
                    }
                    // Removes the trailing comma. When there are no ImeInfos it removes the "|"
                    // instead, leaving just the subtype name.
                    unknownSubtypeInfo.deleteCharAt(unknownSubtypeInfo.length - 1)
                    StatisticHelper.report(300010, unknownSubtypeInfo.toString())
                    "unknown"
                }
            // The same label and subtype pair is sent twice: joined by "-" for 310002 and by "&"
            // for 310005, for example "name-en_US" and "name&en_US".
            StatisticHelper.report(310002, "$textByLocale-$currentSubtypeName")
            StatisticHelper.report(310005, "$textByLocale&$currentSubtypeName")
            val isNumberRowOn = PrefUtils.getBoolean(context, "key_number_row_enabled", false)
            if (if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) ExperimentManager.getBoolean(
                    "key_number_row_enabled",
                    isNumberRowOn
                ) else isNumberRowOn
            ) {
                // Sent only while the number row is on. It reports "emoji" when the number row bar
                // is set to show emoji, and "num" otherwise.
                StatisticHelper.report(
                    300007,
                    if (PrefUtils.getBoolean(context, "num_emoji_bar_show_emoji", false)) "emoji" else "num"
                )
            }
            // Keeps the part before the first underscore, so "en_US" gives "en", and a subtype
            // without an underscore is used whole.
            val languageCode = PrefUtils.getString(
                context,
                PreferenceFiles.DEFAULT_FILE,
                "key_current_subtype",
                "en_US"
            ).split("_").toTypedArray()[0]
            val indicLocaleCodes = IndicLanguages.indicLocaleCodes
            // Reads exactly the first 39 entries of indicLocaleCodes, so that array must hold at
            // least 39 items. Event 100491 is sent at most once, on the first match.
            for (i in 0 until 39) {
                if (TextUtils.equals(indicLocaleCodes[i], languageCode)) {
                    StatisticHelper.report(100491, null as String?)
                    break
                }
            }
            val currentArea = PrefUtils.getString(
                context,
                PreferenceFiles.DEFAULT_FILE,
                "key_current_area",
                "none"
            )
            // The area defaults to "none", so only a stored "IN" enters this block.
            if (TextUtils.equals(currentArea, "IN")) {
                StatisticHelper.report(300008, currentArea)
                val mixedInput = PrefUtils.getBoolean(
                    context,
                    "key_language_mixed_input",
                    false
                )
                if (mixedInput) {
                    // listOfNotNull turns a null area collection into an empty list, so the loop
                    // runs zero times or once. Layouts ["a","b"] produce "a&b,IN" for event
                    // 300009.
                    for (areaCollection in listOfNotNull(AppConfig2.getAreaCollection(AppConfig2.getImeInfo()))) {
                        val builder = StringBuilder()
                        for (i in areaCollection.layouts.indices) {
                            builder.append(areaCollection.layouts[i])
                            if (i != areaCollection.layouts.size - 1) {
                                builder.append("&")
                            }
                        }
                        StatisticHelper.report(300009, builder.append(",").append(currentArea).toString())
                    }
                }
            }
            // Event 310003 is sent only when the voice IME is unavailable and the stored flag,
            // which defaults to true, has been set to false.
            if (!VoiceImeUtils.isVoiceImeAvailable(context)) {
                VoiceSDKManager.getInstance()
                VoiceSDKManager.getInstance()
                if (!CountPrefs.getBoolean(
                        KeyboardApp.getInstance(),
                        "key_voice_audio_should_shown",
                        true
                    )
                ) {
                    StatisticHelper.report(310003, null as String?)
                }
            }
            val subtypeName = PrefUtils.getString(
                context,
                PreferenceFiles.DEFAULT_FILE,
                "key_current_subtype",
                "en_US"
            )
            // The same stored subtype key is read three times in this block, each time with the
            // default "en_US".
            val currentSubtypeInfo = AppConfig2.getImeInfo(subtypeName)
            val dictInfo = StringBuilder()
            // For a multi-language subtype, the value lists the typing locales joined by "&", then
            // appends "-|-name-|-version" for each one. For example, locales en and hi give
            // "en&hi-|-nameEn-|-verEn-|-nameHi-|-verHi". A single-language subtype gives
            // "subtype|name|version|-|-".
            if (AppConfig2.isMultiLanguage(currentSubtypeInfo)) {
                val languages = AppConfig2.getTypingLocales()
                val languageList = StringBuilder()
                for (i in languages.indices) {
                    languageList.append(languages[i])
                    if (i < languages.size - 1) {
                        languageList.append("&")
                    }
                }
                dictInfo.append(languageList.toString())
                for (i in languages.indices) {
                    val displayName = DictionaryUtils.getDisplayName(languages[i])
                    val dictionaryVersion =
                        DictionaryUtils.getDictionaryVersion(languages[i])
                    dictInfo.append("-|-")
                    dictInfo.append(displayName)
                    dictInfo.append("-|-")
                    dictInfo.append(dictionaryVersion)
                }
            } else {
                val displayName2 =
                    DictionaryUtils.getDisplayName(subtypeName)
                val dictionaryVersion2 =
                    DictionaryUtils.getDictionaryVersion(subtypeName)
                dictInfo.append(subtypeName)
                dictInfo.append("|")
                dictInfo.append(displayName2)
                dictInfo.append("|")
                dictInfo.append(dictionaryVersion2)
                dictInfo.append("|-|-")
            }
            StatisticHelper.report(300011, dictInfo.toString())
            StatisticHelper.reportDictionaryInfo(context)
            val openTranslate = PrefUtils.getBoolean(
                context,
                "key_emoji_translate_user_enable",
                false
            )
            // When emoji translate is on, 201016 carries the language of the current IME id, but
            // only if LocaleUtils resolves it to a non-empty language. Event 310004 records "open"
            // or "close" either way.
            if (openTranslate) {
                val language = LocaleUtils.toLocale(AppConfig2.getImeInfo().id)?.language
                if (!TextUtils.isEmpty(language)) {
                    EventLogger.logEvent(201016, language)
                }
                EventLogger.logEvent(310004, "open")
            } else {
                EventLogger.logEvent(310004, "close")
            }
            if (TextUtils.equals(
                    PrefUtils.getString(
                        context,
                        PreferenceFiles.DEFAULT_FILE,
                        "key_current_area",
                        ""
                    ), "IN"
                )
            ) {
                // With typing locales present, only the first locale that has a mini dictionary
                // triggers 200398 with the IME area, plus 200399 when the mini dictionary flag is
                // set. The break limits this to one report. Without typing locales, the current
                // IME id is checked and sent instead.
                val availableLangList = AppConfig2.getTypingLocales()
                if (availableLangList != null) {
                    for (i in availableLangList.indices) {
                        if (DictionaryUtils.hasMiniDictionary(availableLangList[i])) {
                            StatisticHelper.report(
                                200398,
                                AppConfig2.getImeInfo().area
                            )
                            if (PrefUtils.getBoolean(
                                    context,
                                    "key_user_with_mini_dic_in",
                                    false
                                )
                            ) {
                                StatisticHelper.report(
                                    200399,
                                    AppConfig2.getImeInfo().area
                                )
                            }
                            break
                        }
                    }
                } else {
                    val info = AppConfig2.getImeInfo().id
                    if (DictionaryUtils.hasMiniDictionary(info)) {
                        StatisticHelper.report(200398, info)
                        if (PrefUtils.getBoolean(
                                context,
                                "key_user_with_mini_dic_in",
                                false
                            )
                        ) {
                            StatisticHelper.report(200399, info)
                        }
                    }
                }
            }
            // A gallery path containing "preff.keyboard" reports "0", and any other non-empty path
            // reports "1". If the lookup throws, the exception is reported and only this event is
            // skipped.
            try {
                val galleryPath = ExternalStrageUtil.getFileDir(
                    KeyboardApp.getInstance(),
                    "gallery"
                ).getPath()
                if (!TextUtils.isEmpty(galleryPath)) {
                    StatisticHelper.report(
                        300031,
                        if (galleryPath.contains("preff.keyboard")) "0" else "1"
                    )
                }
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/common/statistic/StatisticHelper",
                    "reportUserDataPath",
                    e
                )
                DebugConfig.logException(e)
            }
            StatisticHelper.triggerSendActionStatistic(context)
            // Each of the four settings launcher entries is reported as "on" or "off" under its
            // own event id, 300012 through 300015.
            val mSettingsLauncher = AppSettingsLauncher(context)
            if (mSettingsLauncher.isDisabled(AppSettingsLauncher.ENTRY_MAIN)) {
                StatisticHelper.report(300012, "off")
            } else {
                StatisticHelper.report(300012, "on")
            }
            if (mSettingsLauncher.isDisabled(AppSettingsLauncher.ENTRY_SETTINGS)) {
                StatisticHelper.report(300013, "off")
            } else {
                StatisticHelper.report(300013, "on")
            }
            if (mSettingsLauncher.isDisabled(AppSettingsLauncher.ENTRY_THEME)) {
                StatisticHelper.report(300014, "off")
            } else {
                StatisticHelper.report(300014, "on")
            }
            if (mSettingsLauncher.isDisabled(AppSettingsLauncher.ENTRY_EMOJI)) {
                StatisticHelper.report(300015, "off")
            } else {
                StatisticHelper.report(300015, "on")
            }
            val userOpenAutoCorr = PrefUtils.getBoolean(
                context,
                "key_user_open_auto_correction_new",
                true
            )
            // Uses the same experiment override as above. Here the preference defaults to true, so
            // a missing value reports "1" unless the experiment says otherwise.
            StatisticHelper.report(
                300016,
                (if (if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) ExperimentManager.getBoolean(
                        "key_user_open_auto_correction_new",
                        userOpenAutoCorr
                    ) else userOpenAutoCorr
                ) "1" else "0")
            )
            // All three session log events depend on StatisticUploadSwitch. The pickup switch is a
            // string compared with "1", while the other two booleans come from the default shared
            // preferences rather than PrefUtils.
            if (StatisticUploadSwitch.isEnabled()) {
                val pickupSwitch =
                    PrefUtils.getString(context, PreferenceFiles.DEFAULT_FILE, "session_log_pickup_switch", "0")
                if (TextUtils.equals(pickupSwitch, "1")) {
                    EventLogger.logEvent(100942, null as String?)
                }
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("session_log_switch", false)
                ) {
                    EventLogger.logEvent(100943, null as String?)
                }
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("wordlog_switch", false)
                ) {
                    EventLogger.logEvent(100944, null as String?)
                }
            }
            // The value is the language codes, then "|", then "dics:" followed by the dictionary
            // items joined by "+", for example "codes|dics:a+b". With no items it ends right after
            // the "|".
            val languageDicts = StringBuilder().append(AreaHelper.getLanguageCodes()).append("|")
            var dictValues = ""
            val dictionaryItems = DictionaryLists.items
            if (dictionaryItems != null && dictionaryItems.size > 0) {
                val sb = StringBuilder("dics:" + DictionaryLists.items.get(0))
                for (i in 1 until DictionaryLists.items.size) {
                    sb.append("+" + DictionaryLists.items[i])
                }
                dictValues = sb.toString()
            }
            EventLogger.logEvent(210081, languageDicts.append(dictValues).toString())
            // Quick reply state is sent here as "true"/"false" strings, and the enabled state is
            // sent again as "1"/"0" under 300025 below.
            val quickReplyAvailable: Boolean = SettingsManager.getInstance().isQuickReplyAvailable()
            val quickReplyEnabled: Boolean = SettingsManager.getInstance().isQuickReplyEnabled()
            StatisticHelper.report(101378, quickReplyAvailable.toString())
            StatisticHelper.report(101383, quickReplyEnabled.toString())
            val hasDownloadOneColorZip =
                PrefUtils.getBoolean(
                    context,
                    "key_has_download_one_color_zip",
                    false
                )
            StatisticHelper.report(
                300018,
                if (hasDownloadOneColorZip) "1" else "0"
            )
            val isAutoSpacePunctuationEnable = PrefUtils.getBoolean(
                context,
                "key_sauto_space_punctuation_enable",
                true
            )
            StatisticHelper.report(
                300019,
                (if (if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) ExperimentManager.getBoolean(
                        "key_sauto_space_punctuation_enable",
                        isAutoSpacePunctuationEnable
                    ) else isAutoSpacePunctuationEnable) "1" else "0")
            )
            val numberRowEnabled = PrefUtils.getBoolean(
                context,
                "key_number_row_enabled",
                false
            )
            StatisticHelper.report(
                300020,
                (if (if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) ExperimentManager.getBoolean(
                    "key_number_row_enabled",
                    numberRowEnabled
                ) else numberRowEnabled) "1" else "0")
            )
            val isNumRowGuideReady = PrefUtils.getBoolean(
                context,
                "key_show_number_row_dialog",
                false
            )
            StatisticHelper.report(
                300021,
                if (isNumRowGuideReady) "1" else "0"
            )
            // The keyboard status is sent exactly as stored, including null when it was never set.
            StatisticHelper.report(
                300022,
                PrefUtils.getString(
                    context,
                    PreferenceFiles.DEFAULT_FILE,
                    "key_keyboard_status",
                    null
                )
            )
            val keyboardMultiLanguage = PrefUtils.getBoolean(
                context,
                "key_subtype_is_multi",
                false
            )
            StatisticHelper.report(
                300023,
                if (keyboardMultiLanguage) "1" else "0"
            )
            val keyFullHeight = PrefUtils.getBoolean(
                context,
                "key_keyboard_input_height_portrait_is_full",
                false
            )
            StatisticHelper.report(
                300024,
                if (keyFullHeight) "1" else "0"
            )
            val isQREnable: Boolean = SettingsManager.getInstance().isQuickReplyEnabled()
            StatisticHelper.report(300025, if (isQREnable) "1" else "0")
            val cImportChecked = PrefUtils.getBoolean(
                KeyboardApp.getInstance(),
                "key_data_collection_dialog_has_confirm",
                false
            )
            StatisticHelper.report(
                300026,
                if (cImportChecked) "1" else "0"
            )
            val cFontEnable =
                PrefUtils.getBoolean(context, "key_cool_font_open", false)
            StatisticHelper.report(300032, if (cFontEnable) "1" else "0")
            val enableSymbolWall = PrefUtils.getBoolean(
                context,
                "key_symbol_enabled",
                false
            )
            StatisticHelper.report(
                300033,
                (if (if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) ExperimentManager.getBoolean(
                    "key_symbol_enabled",
                    enableSymbolWall
                ) else enableSymbolWall) "1" else "0")
            )
            // Event 201031 records the device capability as 1 or 0, and the same bit is appended
            // to the 201029 value.
            val hasVibrateConfig: Boolean = DeviceCapability.hasCapability()
            EventLogger.logIntEvent(201031, if (hasVibrateConfig) 1 else 0)
            // The vibration setting falls back in three steps. First the resource default, then
            // "vibrate_on" in the default shared preferences, then "vibrate_on" in
            // SettingsManager's preferences, which wins when present. For example, vibration on
            // with the capability present gives "1|1".
            val devStrf = KeyboardApp.getInstance().getResources().getBoolean(
                R.bool.config_default_vibration_enabled
            )
            val lastStrf = PreferenceManager.getDefaultSharedPreferences(KeyboardApp.getInstance())
                .getBoolean("vibrate_on", devStrf)
            val current: Boolean = SettingsManager.getPreferences().getBoolean("vibrate_on", lastStrf)
            EventLogger.logEvent(
                201029,
                (if (current) 1 else 0).toString() + "|" + (if (hasVibrateConfig) 1 else 0)
            )
            if (hasVibrateConfig) {
                // Event 201030 is sent only when the capability is present. It logs 1 when no
                // custom vibrate type is set and 0 otherwise.
                EventLogger.logIntEvent(
                    201030,
                    if (
                        !PrefUtils.getBoolean(
                            KeyboardApp.getInstance(),
                            "key_is_custom_vibrate_type",
                            false
                        ))
                    1 else 0
                )
            }
            val clickSoundEnable =
                CloudSwitchHelper.isEnabled(context)
            StatisticHelper.report(
                300027,
                if (clickSoundEnable) "1" else "0"
            )
            val country = CountryDetector.getCountry(context)
            EventLogger.logEvent(
                201174,
                "${CountryDetector.countrySource}|$country"
            )
            StatisticHelper.report(
                300034,
                if (EmojiAvailability.isAvailable()) "1" else "0"
            )
            StatisticHelper.report(
                300035,
                if (DragKeyboardController.getInstance().isEnabled()) "1" else "0"
            )
            // Event 300038 carries the AB name "keyboard_quick_cloud_switch", a 1 or 0 from
            // KbdSwitchHelper.isKbdSwitchOn(), and the current keyboard language.
            val statisticEvent = StatisticEvent(300038)
            statisticEvent.resolveAbName("keyboard_quick_cloud_switch")
            statisticEvent.put(if (KbdSwitchHelper.isKbdSwitchOn()) 1 else 0, "on")
            statisticEvent.put(KbdSwitchHelper.getCurrentLanguage(), "keyboard")
            statisticEvent.send()
            // A value of -1 marks an unset font size and is sent as ratio 1.0. Any stored value is
            // sent as is, alongside the language codes.
            val fontSize =
                PrefUtils.getFloat(KeyboardApp.getInstance(), "key_keyboard_font_size", -1.0f)
            val fontSizeEvent = StatisticEvent(300039)
            fontSizeEvent.put(if (fontSize == -1.0f) 1.0f else fontSize, "ratio")
            KeyboardApp.getInstance()
            fontSizeEvent.put(AreaHelper.getLanguageCodes(), "lang")
            fontSizeEvent.send()
            // A null TelephonyManager makes tm!! throw inside the try. The catch reports it, and
            // hasSimCard stays false with empty country and operator strings. Any SIM state other
            // than 0 or 1 counts as having a SIM card.
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            var hasSimCard = false
            var simCountryIso: String? = ""
            var simOperator: String? = ""
            try {
                val simState = tm!!.simState
                hasSimCard = simState != 1 && simState != 0
                simCountryIso = tm.simCountryIso
                simOperator = tm.simOperator
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/common/statistic/StatisticHelper",
                    "reportSimCardStatus",
                    e
                )
            }
            // The SIM flag is saved even when the lookup failed, which overwrites any earlier
            // value with false.
            PrefUtils.putBoolean(
                context,
                "save_has_sim_card",
                hasSimCard
            )
            // Event 300040 puts the region from the device, from the SIM and from the saved IP
            // area side by side with the raw SIM fields.
            val simEvent = StatisticEvent(300040)
            simEvent.put(CountryDetector.getDeviceRegion(context), "fromDevice")
            simEvent.put(CountryDetector.getSimCountry(context), "fromSim")
            simEvent.put(CountryDetector.getSavedArea(context), "fromIP")
            simEvent.put(hasSimCard, "hasSimCard")
            simEvent.put(simCountryIso, "simCountryIso")
            simEvent.put(simOperator, "simOperator")
            simEvent.send()
        }
        val lastWeekStamp =
            CountPrefs.getLong(
                0L,
                context,
                "key_upload_every_week"
            )
        // Divides by the week length but multiplies by the day length, so the stamp changes once
        // every seven days. For example, 1,209,600,000 ms / 604,800,000 = 2, and 2 × 86,400,000 =
        // 172,800,000. Any stamp that differs from the stored one starts the weekly report.
        val weekStamp = System.currentTimeMillis() / 604800000L * 86400000L
        if (lastWeekStamp != weekStamp) {
            CountPrefs.putLong(
                weekStamp,
                context,
                "key_upload_every_week"
            )
            // Enabled subtype ids are joined by "&", for example "en_US&hi". With no enabled
            // subtypes the value is empty.
            val weekSubTypes = StringBuilder()
            val languages = AppConfig2.getEnabledSubtypes()
            for (i in languages.indices) {
                weekSubTypes.append(languages[i].id)
                if (i != languages.size - 1) {
                    weekSubTypes.append("&")
                }
            }
            StatisticHelper.report(200550, weekSubTypes.toString())
        }
        // Runs on every call. Catching Throwable keeps any error from the input method lookup from
        // stopping the rest of run(). Event 200060 is sent only when this IME is not the default
        // and a non-empty current input method is found.
        try {
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (!ImeInfoUtils.isDefault(context, manager)) {
                val inputMethod = ImeInfoUtils.getCurrentInputMethod(context, manager)
                if (!TextUtils.isEmpty(inputMethod)) {
                    StatisticHelper.report(200060, inputMethod)
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.report(
                "com/brirevel/kb/common/statistic/StatisticHelper",
                "reportImeInformation",
                e
            )
            e.printStackTrace()
        }
        // With the schedule switch off, the dictionary refresh is considered on every run. With it
        // on, the last own-dictionary time must be at least one day (86,400,000 ms) away from now,
        // in either direction.
        val isScheduleSwitch: Boolean =
            PrefUtils.getBoolean(
                AppContextHolder.getInstance().getApplicationContext(),
                "key_schedule_interface_frequency_switch",
                false
            )
        var haveDown = false
        if (!isScheduleSwitch || Math.abs(
                PrefUtils.getLong(
                    0L,
                    AppContextHolder.getInstance().getApplicationContext(),
                    "key_last_own_dict_time"
                ) - System.currentTimeMillis()
            ) >= 86400000L
        ) {
            // The refresh also needs 12 hours (43,200,000 ms) of elapsedRealtime since
            // DictionaryUtils.lastScheduleTime. That field is therefore compared against
            // boot-relative time, not wall-clock time.
            if (SystemClock.elapsedRealtime() - DictionaryUtils.lastScheduleTime >= 43200000L) {
                haveDown = true
            }
            if (haveDown) {
                // The usage cache is cleared only when statistic upload is on. This happens before
                // the scheduled refresh is logged and queued on DictionaryUtils.executor.
                if (StatisticUploadSwitch.isEnabled()) {
                    val usageCache = UsageCache.cache
                    if (usageCache != null) {
                        usageCache.clear()
                    }
                }
                EventLogger.logEvent(200472, "schedule")
                val downLoadOwnDictTask = DictionaryRefreshTask()
                DictionaryUtils.executor.execute(downLoadOwnDictTask)
            }
        }
        // These three steps run on every call, regardless of the day, week and schedule gates.
        DictionaryUtils.checkUpdate(true)
        val statisticHandler = StatisticHelper.handler
        // Sends message code 2 to StatisticHelper's handler. The work it triggers runs later on
        // that handler's looper, not inside this call.
        statisticHandler.sendMessage(statisticHandler.obtainMessage(2))
        InstalledSkinsRefresher.getInstance().update()

        val failedStr = PrefUtils.getString(KeyboardApp.getInstance(), PreferenceFiles.DEFAULT_FILE, "key_ranking_custom_upload_failed", "")
        if (!TextUtils.isEmpty(failedStr)) {
            // dropLastWhile removes only trailing empty pieces, so "u1|u2|" gives u1 and u2. An
            // empty piece in the middle stays and is retried like any other entry.
            val failedUrls = failedStr.split("|").dropLastWhile { it.isEmpty() }.toTypedArray()
            var update = ""
            // Entries whose retried upload succeeds are dropped; the rest stay queued.
            for (i in failedUrls.indices) {
                try {
                    val url = failedUrls[i]
                    val headers = HashMap<String, String>()
                    val response: String?
                    if (!headers.isEmpty()) {
                        response = HttpClient.get(url, headers)
                    } else {
                        response = HttpClient.get(url, null)
                    }
                    var data: String? = null
                    if (response != null) {
                        try {
                            val json = JSONObject(response)
                            // An upload counts as done only when errno is 0 and "data" is
                            // non-empty. A missing errno reads as -1, and bad JSON leaves data
                            // null.
                            if (json.optInt("errno", -1) == 0) {
                                data = json.optString("data")
                            }
                        } catch (e: JSONException) {
                            ErrorReporter.report(
                                "com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter",
                                "convert",
                                e
                            )
                            e.printStackTrace()
                        }
                    }
                    // A non-empty data field means the upload worked, so continue skips
                    // re-queueing this URL.
                    if (!TextUtils.isEmpty(data)) continue
                } catch (e: Exception) {
                    ErrorReporter.report("com/brirevel/kb/util/MinaUploadTask", "uploadFailedCustomEmoji", e)
                    DebugConfig.logException(e)
                }
                // Failed URLs are rebuilt into a "|"-joined list. A URL already present as a
                // substring of update is not added again.
                if (TextUtils.isEmpty(update)) {
                    update = failedUrls[i]
                } else if (!update.contains(failedUrls[i])) {
                    update = update + "|" + failedUrls[i]
                }
            }
            // The stored list is overwritten with only the URLs that are still failing. If every
            // retry succeeded, the empty string clears it.
            PrefUtils.putString(KeyboardApp.getInstance(), "key_ranking_custom_upload_failed", update)
        }
        val sdkInt = Build.VERSION.SDK_INT
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23, hence the M check.
        // Event 100327 is sent only when this package is exempt.
        if (sdkInt >= Build.VERSION_CODES.M) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (pm.isIgnoringBatteryOptimizations(context.packageName)) {
                StatisticHelper.report(100327, null as String?)
            }
        }
        // Unlike the daily 300020 event, this is sent on every run, with the same experiment
        // override rule.
        val numberRowOn: Boolean
        val storedNumberRowOn = PrefUtils.getBoolean(
            KeyboardApp.getInstance(),
            "key_number_row_enabled", false)
        numberRowOn = if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            val needReport: Boolean = ExperimentManager.getBoolean(
                "key_number_row_enabled",
                storedNumberRowOn
            )
            needReport
        } else {
            storedNumberRowOn
        }
        StatisticHelper.reportWithValue(200260, if (numberRowOn) 1 else 0)
        val symbolOn: Boolean
        // Like the number row value above, the symbol state is reported on every run under 200289,
        // using the same experiment override.
        val storedSymbolOn = PrefUtils.getBoolean(
            KeyboardApp.getInstance().getApplicationContext(),
            "key_symbol_enabled", false
        )
        symbolOn = if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            val needReport: Boolean = ExperimentManager.getBoolean(
                "key_symbol_enabled",
                storedSymbolOn
            )
            needReport
        } else {
            storedSymbolOn
        }
        StatisticHelper.reportWithValue(200289, if (symbolOn) 1 else 0)
        // The key includes the SDK level, for example "key_first_check_emoji_tone33", so the
        // first-check flag is tracked separately per Android version. Event 120784 is sent only
        // once that check has happened and an emoji tone is recorded.
        val firstCheckEmojiTone: Boolean =
            PrefUtils.getBoolean(context, "key_first_check_emoji_tone$sdkInt", true)
        if (!firstCheckEmojiTone && PrefUtils.getBoolean(
                context,
                "key_has_emoji_tone",
                false
            )
        ) {
            EventLogger.logEvent(120784, null as String?)
        }
        // The cast requires the feature service to be a FeatureService. The emoji zip download is
        // considered only while the "emojiZip" feature is not open.
        if (!(ServiceManager.getInstance().featureService as FeatureService).isFeatureOpen("emojiZip")) {
            val md5 = PrefUtils.getString(
                AppGlobals.context,
                PreferenceFiles.DEFAULT_FILE,
                "key_emoji_one_color_zip_md5",
                ""
            )
            val withoutWifiFetch: Boolean = PrefUtils.getBoolean(
                AppGlobals.context,
                "key_without_wifi_fetch_emoji_skin",
                true
            )
            val canFetch: Boolean
            // Fetching is allowed when the stored flag, which defaults to true, is set, or when
            // the network type is 1.
            canFetch = withoutWifiFetch || HttpClient.getNetworkType(
                AppGlobals.context
            ) == 1
            // EmojiZipHelper.isDownEmojiZip is set to true before the task is queued. While it
            // stays set, later runs skip queueing a second download.
            if (canFetch && !EmojiZipHelper.isDownEmojiZip) {
                val scheduleSwitch: Boolean = PrefUtils.getBoolean(
                    AppGlobals.context,
                    "key_schedule_interface_frequency_switch",
                    false
                )
                // Uses the same one-day spacing rule as the dictionary refresh, but with the last
                // emoji zip time.
                if (!scheduleSwitch || Math.abs(
                        PrefUtils.getLong(
                            0L,
                            AppGlobals.context,
                            "key_last_emoji_zip_time"
                        ) - System.currentTimeMillis()
                    ) >= 86400000L
                ) {
                    EmojiZipHelper.isDownEmojiZip = true
                    // Event 201146 logs "networkType|country" for the download attempt.
                    EventLogger.logEvent(
                        201146,
                        HttpClient.getNetworkType(
                            AppGlobals.context
                        ).toString() + "|" + CountryDetector.getCountry(AppGlobals.context)
                    )
                    val taskExecutor = TaskExecutor.instance
                    val downloadTask: EmojiZipDownloadTask =
                        EmojiZipDownloadTask(md5)
                    TaskExecutor.execute(downloadTask, false)
                }
            }
        }
        // The operation statistics upload is limited to once per UTC day, like the first block.
        // The stamp is written before the task is queued on TaskExecutor.
        val lastOperationUploadDay =
            PrefUtils.getLong(
                0L,
                context,
                "operation_info_last_upload_time"
            )
        val today = System.currentTimeMillis() / 86400000L * 86400000L
        if (lastOperationUploadDay != today) {
            CountPrefs.putLong(today,
                context,
                "operation_info_last_upload_time"
            )
            val instance = TaskExecutor.instance
            val upload: OperationStatisticUploadTask =
                OperationStatisticUploadTask(
                    context
                )
            TaskExecutor.execute(upload, false)
        }
        // Exactly one of 100767 or 100768 is sent on each run, depending on the share status flag.
        val isOnBefore = PrefUtils.getBoolean(
            KeyboardApp.getInstance().getApplicationContext(),
            "key_share_status_enabled", false
        )
        if (isOnBefore) {
            StatisticHelper.report(100767, null as String?)
        } else {
            StatisticHelper.report(100768, null as String?)
        }
        val name: String? = PrefUtils.getString(
            KeyboardApp.getInstance().getApplicationContext(),
            PreferenceFiles.DEFAULT_FILE,
            "key_last_user_id",
            ""
        )
        // A stored last user id triggers a clear-data request using the stored access token and
        // bduss, each defaulting to an empty string.
        if (!TextUtils.isEmpty(name)) {
            ClearDataHelper.requestClearData(
                name,
                PrefUtils.getString(
                    KeyboardApp.getInstance().getApplicationContext(),
                    PreferenceFiles.DEFAULT_FILE,
                    "key_last_access_token",
                    ""
                ),
                PrefUtils.getString(
                    KeyboardApp.getInstance().getApplicationContext(),
                    PreferenceFiles.DEFAULT_FILE,
                    "key_last_bduss",
                    ""
                )
            )
        }
        EventLogger.logEvent(
            200905,
            "" + HttpClient.getNetworkState(context)
        )
        VoiceImeUtils.reportImeInfo(context)
        EventLogger.logEmojiCloudTranslateEnabled()
        val monitorBuilder = StringBuilder()
        // With no monitor, the result is false. Otherwise a null isOpen is filled once from the
        // preference, defaulting to true, and kept on the monitor, so later runs use that cached
        // value.
        val monitor = MonitorManager.getInstance().fileMonitor
        val fileMonitorOpen: Boolean
        if (monitor == null) {
            fileMonitorOpen = false
        } else {
            val fileMonitor = monitor as FileMonitor
            if (fileMonitor.isOpen == null) {
                fileMonitor.isOpen = PrefUtils.getBoolean(
                    KeyboardApp.getInstance(),
                    "key_file_monitor_is_open", true
                )
            }
            fileMonitorOpen = fileMonitor.isOpen
        }
        // The builder starts empty and appending "" adds nothing, so the value is just "true" or
        // "false".
        EventLogger.logEvent(201109, monitorBuilder.append(fileMonitorOpen).append("").toString())
        // Both workers start only in the main process, and the ROM scan additionally needs its
        // preference set.
        if (KeyboardApp.getInstance().isMainProcess()) {
            ClearWorker.start(context)
            if (PrefUtils.getBoolean(
                    KeyboardApp.getInstance(),
                    "key_rom_scanner", false
                )
            ) {
                RomScanWorker.start(context)
            }
        }
        val lastRequestTime = PrefUtils.getLong(
            0L,
            KeyboardApp.getInstance(), "key_translate_support_lang_request_suceed_time"
        )
        // Seven days is 7 × 86,400 × 1000 = 604,800,000 ms. The translate task is queued when the
        // last successful request is older than that, including when none was ever stored (0).
        if (System.currentTimeMillis() - lastRequestTime > 7L * 86400 * 1000) {
            BackgroundExecutor.execute(TranslateErrorTask())
        }
        StickerPredictManager.instance.startPredictTask()
        LocalDictLoader.getInstance().load(KeyboardApp.getInstance())
        // The default here is null. isEmpty treats null and "" alike, so 300036 is sent only for a
        // stored non-empty key.
        val abKeyEnd = PrefUtils.getString(
            KeyboardApp.getInstance(),
            PreferenceFiles.DEFAULT_FILE,
            "AbKey_ALL_KeyEnd",
            null
        )
        if (!TextUtils.isEmpty(abKeyEnd)) {
            EventLogger.logEvent(300036, abKeyEnd)
        }
        // The category list refresh and tooltips are invoked directly on every run, with no gate.
        CategoryManager.refreshCategoryList()
        CategoryManager.showTooltips(KeyboardApp.getInstance())
        // Each loader is created with false and queued on BackgroundExecutor only when its feature
        // check passes. The bubble task is passed as a lambda that invokes its call().
        if (CyriRixDialogChecker.isEnabled()) {
            val dataLoader = CyriRixDataLoader(false)
            BackgroundExecutor.execute(dataLoader)
        }
        if (CyriRixBubbleManager.isBubbleEnabled()) {
            val bubbleTask = LoadCpsBubbleTask(false)
            BackgroundExecutor.execute { bubbleTask.call() }
        }
        // The banner task needs both the main process and the
        // "message_emoji_operation_banner_switch" config, which defaults to false.
        if (KeyboardApp.getInstance().isMainProcess() && SwitchConfigs.getBoolean("message_emoji_operation_banner_switch", false)) {
            BackgroundExecutor.execute(OperationBannerTask(false))
        }
    }
}
