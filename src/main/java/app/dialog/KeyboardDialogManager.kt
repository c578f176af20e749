/*
 * Decides which keyboard pop-up dialogs to offer and shows them one at a time through a
 * main-thread Handler. checkRunnable tests a chain of preference-driven conditions. Privacy,
 * locale-change and layout-switch guide tasks go to immediateDialogs and are shown by the
 * MSG_SHOW_IMMEDIATE message that scheduleNextCheck posts. Every other candidate goes to
 * pendingDialogs and is shown by MSG_SHOW_DIALOGS, usually only after a 30-minute gap since the
 * last show. Both queues are ordered by DialogPriorityComparator, and shownDialogTypes keeps a
 * pass from queuing the same type twice. currentDialog holds the dialog on screen, so showing a
 * new one first dismisses the old one.
 */
package app.dialog

import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.res.Configuration
import android.inputmethodservice.InputMethodService
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import app.App
import app.AppConfigHolder
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.cyririx.CyriRixDialog
import app.layoutswitch.KbdSwitchHelper
import app.prefs.process.CountPrefs
import app.prefs.process.DasPrefs
import app.prefs.process.IndiaDialogPrefs
import app.prefs.process.MainProcessPrefs
import app.prefs.process.PrefUtils
import app.theme.ApkTheme
import app.theme.ThemeManager
import app.util.CountryDetector
import app.util.DeviceUtil
import appcontext.AppContextHolder
import com.config.AppFlavorConfig
import com.config.LatinFlavorConfig
import com.brirevel.kb.LatinIME
import com.brirevel.kb.cloudinput.CloudInputUtils
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogChecker
import com.brirevel.kb.popupwindow.newupdate.NewUpdateInfoBean
import com.brirevel.kb.popupwindow.update.UpdateInfoBean
import com.brirevel.kb.util.AppStateUtils2
import com.brirevel.kb.util.ConditionUtils
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.voice.VoiceSDKManager
import report.ErrorReporter
import config.AppConfig2
import keys.PrefKeys
import locale.LocaleUtils
import newupdate.NewUpdateParser
import product.PrivacyAgreement
import provision.DeviceProvisionChecker
import recommend.LanguageRecommendDialog
import region.RegionCodes
import themeutil.ThemeUtils
import themevoice.ThemeVoiceHelper
import update.AppUpdateOffer
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.PriorityQueue

/**
 * 键盘弹窗管理器 - 基于队列的优先级调度
 */
class KeyboardDialogManager(val inputMethodService: InputMethodService) {

    /**
     * Bound to the main looper, so handleMessage and every dialog show or dismiss run on the UI
     * thread, whichever thread posts the message.
     */
    val dialogHandler = DialogHandler()
    /** 当前显示的弹窗实例 */
    var currentDialog: Dialog? = null
    var lastDialogCheckTime: Long = 0
    /** 上次弹窗显示时间戳 */
    var lastDialogShowTime: Long = 0
    /**
     * Every assignment in this class sets it to false: at the end of each check path and in
     * scheduleNextCheck.
     */
    var scheduled: Boolean = false

    /**
     * One pass of the dialog decision in a fixed order: privacy first, then locale change, then
     * either the ordinary candidate chain or the layout-switch guide. The first two return early,
     * so at most one immediate task is queued per pass.
     */
    val checkRunnable: Runnable = object : Runnable {

        override fun run() {
            // Privacy and locale dialogs replace everything waiting for an immediate show
            if (shouldShowPrivacyDialog()) {
                // Clearing before adding leaves exactly one task in immediateDialogs, so a guide
                // or locale task queued by an earlier pass cannot be shown ahead of the privacy
                // dialog.
                immediateDialogs.clear()
                immediateDialogs.add(PrivacyAgreeDialog(inputMethodService))
                scheduleNextCheck()
                return
            }
            // Passing true stores the new locale string, so the locale dialog is queued once per
            // change. On the next pass the stored value equals the current one and the check
            // returns false.
            if (hasSystemLocaleChanged(true)) {
                immediateDialogs.clear()
                immediateDialogs.add(LocaleChangedDialog(inputMethodService))
                scheduleNextCheck()
                return
            }
            // May be null when no editor is bound; the null test in the condition below guards
            // only the package comparison.
            val editorInfo = inputMethodService.currentInputEditorInfo
            // `&&` binds tighter than `||`, so this reads as (editor is this app's own package) OR
            // guide flag unset OR KbdSwitchHelper.shouldSwitchLayout(true) is false. Only when all three
            // fail does control reach the KbdSwitchGuideDialog path below.
            if (editorInfo != null
                && TextUtils.equals(editorInfo.packageName, App.getInstance().getPackageName())
                || !PrefUtils.getBoolean(AppContextHolder.getContext(), "key_has_add_language_show_guide_window", false)
                || !KbdSwitchHelper.shouldSwitchLayout(true)
            ) {
                // The India dialog is offered only in portrait.
                val portrait = App.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                // When the language recommendation qualifies it takes the whole pass: no other
                // candidate is tested and the 30-minute throttle at the end is skipped.
                if (AppFlavorConfig.IS_SHOULD_LANGUAGE_RECOMMEND_PAGE &&
                    !shownDialogTypes.contains(LanguageRecommendDialog::class.java) &&
                    shouldShowLanguageRecommend(inputMethodService)
                ) {
                    // Posted directly with a 100 ms delay instead of going through the throttle
                    // check, so it is shown at the next handled message if DialogHandler finds the
                    // scene allowed.
                    pendingDialogs.add(LanguageRecommendDialog(inputMethodService))
                    shownDialogTypes.add(LanguageRecommendDialog::class.java)
                    dialogHandler.sendEmptyMessageDelayed(MSG_SHOW_DIALOGS, 100L)
                    scheduled = false
                } else {
                    // Each remaining candidate block follows the same pattern. It is skipped if
                    // its type is already in shownDialogTypes; otherwise its conditions are
                    // tested, and on success both the task and its type are added so the next pass
                    // does not queue it again.
                    if (AppUpdateOffer.hasUpdate() && !shownDialogTypes.contains(UpdateInfoDialog::class.java)) {
                        val bean: UpdateInfoBean = AppUpdateOffer.getUpdateInfo()
                        pendingDialogs.add(UpdateInfoDialog(inputMethodService, bean))
                        shownDialogTypes.add(UpdateInfoDialog::class.java)
                    }

                    // Stored JSON for the new-update dialog. An empty string and a parse failure
                    // both leave updateInfoList null, which turns off the new-update block below.
                    val onlineContent = PrefUtils.getString(
                        App.getInstance(), PrefKeys.prefsName, "key_new_update_dialog_online_content", ""
                    )
                    var updateInfoList: List<NewUpdateInfoBean>?
                    if (!TextUtils.isEmpty(onlineContent)) {
                        try {
                            updateInfoList = NewUpdateParser.parse(JSONObject(onlineContent))
                        } catch (e: JSONException) {
                            ErrorReporter.report("com/brirevel/kb/widget/keyboardialog/KeyboardDialogManager", "getNewUpdateInfoList", e)
                            e.printStackTrace()
                            updateInfoList = null
                        }
                    } else {
                        updateInfoList = null
                    }

                    // A labelled do-while(false) works as a block that break@newUpdate can leave
                    // early, skipping the rest of this candidate without leaving the pass.
                    newUpdate@ do {
                        if (!shownDialogTypes.contains(NewUpdateDialog::class.java)) {
                            val context = inputMethodService
                            // Taken together, the installInfo tests pass only when installInfo is
                            // present and the user is not new.
                            if (updateInfoList != null && updateInfoList.size != 0
                                && (App.getInstance().installInfo == null || !App.getInstance().installInfo.isNewUser)
                                && App.getInstance().installInfo != null
                            ) {
                                // A stored lastVersionCode of 253 is replaced by the fixed name
                                // "2.1.5"; any other code uses the stored lastVersionName.
                                val lastVersionName = if (App.getInstance().installInfo.lastVersionCode == 253) {
                                    "2.1.5"
                                } else {
                                    App.getInstance().installInfo.lastVersionName
                                }
                                if (!TextUtils.isEmpty(lastVersionName)) {
                                    val lastVersion = trimVersionSuffix(lastVersionName)
                                    val currentVersion = trimVersionSuffix(AppConfigHolder.versionName)
                                    // Same release line as before the upgrade: no new-update dialog
                                    if (App.getInstance().installInfo.lastVersionCode < AppConfigHolder.versionCode
                                        && TextUtils.equals(lastVersion, currentVersion)
                                    ) {
                                        break@newUpdate
                                    }
                                }
                                // Stored version code and timestamp of the last new-update dialog.
                                // The timestamp defaults to the current time, so a missing value
                                // gives an elapsed time near zero, and only the shownVersionCode
                                // == 0 arm can let the dialog through.
                                val shownVersionCode = CountPrefs.getInt(context, 0, "key_new_update_dialog_showed")
                                val shownTime = CountPrefs.getLong(
                                    System.currentTimeMillis(), context, "key_new_update_dialog_showed_timestamp"
                                )
                                // 604800000 ms is 7 days. Example: a stored code of 0 passes at
                                // once. A stored code of 300, with the app at 310, passes only 7
                                // days after the stored timestamp. A stored code equal to the
                                // current app code never passes.
                                if ((System.currentTimeMillis() - shownTime >= 604800000L || shownVersionCode == 0)
                                    && shownVersionCode != AppConfigHolder.versionCode
                                ) {
                                    // Records the version code and name of the first parsed entry,
                                    // not the app's own version, plus the current time. The check
                                    // above reads these values on later passes.
                                    CountPrefs.putInt(context, updateInfoList[0].versionCode, "key_new_update_dialog_showed")
                                    val versionName = updateInfoList[0].versionName
                                    CountPrefs.init(context)
                                    DasPrefs.putString(
                                        context, CountPrefs.prefsName, "key_new_update_dialog_showed_version_name",
                                        versionName, false
                                    )
                                    CountPrefs.putLong(
                                        System.currentTimeMillis(), context, "key_new_update_dialog_showed_timestamp"
                                    )
                                    StatisticHelper.report(
                                        200490,
                                        "${updateInfoList[0].versionCode}|${updateInfoList[0].versionName}"
                                    )
                                    // Resets this counter to 0 whenever this dialog is queued;
                                    // several later blocks do the same when they queue theirs.
                                    PrefUtils.putInt(inputMethodService, 0, "key_message_keyboard_show_count")
                                    pendingDialogs.add(NewUpdateDialog(inputMethodService, updateInfoList))
                                    shownDialogTypes.add(NewUpdateDialog::class.java)
                                }
                            }
                        }
                    } while (false)

                    // Limits the voice audio permission dialog per day and in total.
                    // break@voicePermission leaves the block when the daily limit is reached.
                    voicePermission@ do {
                        if (!shownDialogTypes.contains(VoiceAudioPermissionDialog::class.java)) {
                            val context = inputMethodService
                            val permissionShowed = CountPrefs.getBoolean(context, "key_voice_audio_permission_showed", false)
                            val startCount = MainProcessPrefs.getInt(App.getInstance(), 0, "key_start_input_view")
                            // Acts only when the showed flag is set and the input view has started
                            // more than once. The flag is cleared at once, so each setting of the
                            // flag allows one evaluation.
                            if (permissionShowed && startCount > 1) {
                                CountPrefs.putBoolean(context, "key_voice_audio_permission_showed", false)
                                val timestamp = CountPrefs.getLong(0L, context, "key_voice_audio_permission_timestamp")
                                // 300000 ms is 5 minutes. If the stored timestamp is older than
                                // that, including the default 0, it is reset to 0 and nothing is
                                // queued. The dialog is queued only when the timestamp was written
                                // within the last 5 minutes.
                                if (System.currentTimeMillis() - timestamp > 300000L) {
                                    CountPrefs.putLong(0L, context, "key_voice_audio_permission_timestamp")
                                } else {
                                    val prevTimestamp =
                                        CountPrefs.getLong(0L, context, "key_voice_audio_permission_prev_timestamp")
                                    var countPerDay =
                                        CountPrefs.getInt(context, 0, "key_voice_audio_permission_showed_count_per_day")
                                    // When prevTimestamp is today, 3 shows in the count block
                                    // this run. Otherwise the count restarts from 0 before being
                                    // incremented.
                                    if (android.text.format.DateUtils.isToday(prevTimestamp)) {
                                        if (countPerDay >= 3) {
                                            break@voicePermission
                                        }
                                    } else {
                                        countPerDay = 0
                                    }
                                    val totalCount =
                                        CountPrefs.getInt(context, 0, "key_voice_audio_permission_showed_total_count")
                                    // Caps lifetime shows at 6. Example: a totalCount of 5 and a
                                    // countPerDay of 2 today are stored as 6 and 3. After that,
                                    // the daily limit and the total limit both block further
                                    // shows.
                                    if (totalCount < 6) {
                                        CountPrefs.putLong(
                                            System.currentTimeMillis(), context, "key_voice_audio_permission_timestamp"
                                        )
                                        CountPrefs.putInt(
                                            context, countPerDay + 1, "key_voice_audio_permission_showed_count_per_day"
                                        )
                                        CountPrefs.putInt(
                                            context, totalCount + 1, "key_voice_audio_permission_showed_total_count"
                                        )
                                        PrefUtils.putInt(inputMethodService, 0, "key_message_keyboard_show_count")
                                        StatisticHelper.report(100481, null)
                                        pendingDialogs.add(VoiceAudioPermissionDialog(inputMethodService))
                                        shownDialogTypes.add(VoiceAudioPermissionDialog::class.java)
                                    }
                                }
                            }
                        }
                    } while (false)

                    shownDialogTypes.contains(LanguageSwitchDialog::class.java)

                    // 259200000 ms is 3 days. The language-switch dialog needs that long since
                    // key_update_time, plus the message flag set, the already-shown flag unset,
                    // guides enabled and the app-level language dialog not disabled.
                    if (!shownDialogTypes.contains(LanguageSwitchDialog::class.java)
                        && !App.getInstance().isLangDialogDisabled()
                        && (System.currentTimeMillis() - PrefUtils.getLong(0L, App.getInstance(), "key_update_time") >= 259200000L
                                && PrefUtils.getBoolean(App.getInstance(), "key_msg_is_show_lang_dialog", false)
                                && !PrefUtils.getBoolean(App.getInstance(), "key_has_show_lang_dialog", false)
                                && !DeviceUtil.isGuideDisabled(App.getInstance()))
                    ) {
                        PrefUtils.putInt(inputMethodService, 0, "key_message_keyboard_show_count")
                        pendingDialogs.add(LanguageSwitchDialog(inputMethodService))
                        shownDialogTypes.add(LanguageSwitchDialog::class.java)
                    }

                    // The cloud input guide needs every CloudInputUtils condition below and the
                    // guide-shown flag unset. A per-check counter then holds it back until the
                    // third qualifying check.
                    cloudGuide@ do {
                        if (!shownDialogTypes.contains(CloudInputGuideDialog::class.java)
                            && !DeviceUtil.isGuideDisabled(App.getInstance())
                        ) {
                            ConditionUtils.getInstance()
                            if (ConditionUtils.isSupportedInput && !CloudInputUtils.isLocalCloudInputEnabled()
                                && CloudInputUtils.isServerStatusOn() && CloudInputUtils.isKbdLangSupported()
                                && CloudInputUtils.isShareStatusEnabled() && CloudInputUtils.isPackageSupported()
                                && !PrefUtils.getBoolean(App.getInstance(), "key_cloud_input_guide_show", false)
                            ) {
                                // Example for an existing user: a stored 0 becomes 1 and the block
                                // exits, 1 becomes 2 and it exits, 2 becomes 3 and the guide is
                                // queued. Once the stored count is 3 or more, every qualifying
                                // check queues the guide without changing the count.
                                val showTimes = PrefUtils.getInt(
                                    0, App.getInstance(), PrefKeys.prefsName, "key_cloud_input_keyboard_show_times"
                                )
                                if (App.getInstance().installInfo.isNewUser) {
                                    val context: Context = App.getInstance()
                                    // When the stored install time is 0, the current time is
                                    // stored, so the one-day window below is counted from this
                                    // check.
                                    var installTime = PrefUtils.getLong(0L, context.getApplicationContext(), "key_install_time")
                                    if (installTime == 0L) {
                                        installTime = System.currentTimeMillis()
                                        PrefUtils.putLong(installTime, context.getApplicationContext(), "key_install_time")
                                    }
                                    // New users get no guide during their first day
                                    if (System.currentTimeMillis() - installTime <= 86400000L) {
                                        break@cloudGuide
                                    }
                                    if (showTimes < 3) {
                                        val newShowTimes = showTimes + 1
                                        PrefUtils.putInt(App.getInstance(), newShowTimes, "key_cloud_input_keyboard_show_times")
                                        if (newShowTimes < 3) {
                                            break@cloudGuide
                                        }
                                    }
                                } else if (showTimes < 3) {
                                    val newShowTimes = showTimes + 1
                                    PrefUtils.putInt(App.getInstance(), newShowTimes, "key_cloud_input_keyboard_show_times")
                                    if (newShowTimes < 3) {
                                        break@cloudGuide
                                    }
                                }
                                PrefUtils.putInt(inputMethodService, 0, "key_message_keyboard_show_count")
                                pendingDialogs.add(CloudInputGuideDialog(inputMethodService))
                                shownDialogTypes.add(CloudInputGuideDialog::class.java)
                            }
                        }
                    } while (false)

                    // Updates CyriRixDialogChecker state even when no dialog follows. It collects
                    // platform names, updates the recent package list, stores editorInfo and
                    // reports an event, and only then asks shouldShowDialog.
                    if (!shownDialogTypes.contains(CyriRixDialog::class.java) && CyriRixDialogChecker.isEnabled()) {
                        val cpsEditorInfo: EditorInfo = inputMethodService.currentInputEditorInfo
                        val dialogData = CyriRixDialogChecker.dialogData
                        val platformConfig = dialogData?.platformConfig
                        val platformNames: List<String>
                        // A missing dialogData or platformConfig leaves platformNames empty, so
                        // only isInputTypeEligible can mark the editor. Entries with a null
                        // platformName are skipped.
                        if (dialogData != null && platformConfig != null) {
                            val names = ArrayList<String>()
                            platformNames = names
                            for (config in platformConfig) {
                                val platformName = config.platformName
                                if (platformName != null) {
                                    names.add(platformName)
                                }
                            }
                        } else {
                            platformNames = emptyList()
                        }
                        if (CyriRixDialogChecker.isInputTypeEligible(cpsEditorInfo)
                            || platformNames.contains(cpsEditorInfo.packageName)
                        ) {
                            val recentPackages = CyriRixDialogChecker.recentPackages
                            val packageName: String = cpsEditorInfo.packageName
                            recentPackages.add(packageName)
                            // Keeps the two most recent eligible packages. Example: [a, b] plus c
                            // gives size 3, and removing index 0 leaves [b, c]. The same package
                            // can appear twice in a row.
                            if (recentPackages.size > 2) {
                                recentPackages.removeAt(0)
                            }
                        }
                        CyriRixDialogChecker.editorInfo = cpsEditorInfo
                        if (platformNames.contains(cpsEditorInfo.packageName)) {
                            val event = StatisticEvent(201473)
                            event.put(cpsEditorInfo.packageName, "package")
                            event.send()
                        }
                        if (CyriRixDialogChecker.shouldShowDialog(cpsEditorInfo)) {
                            PrefUtils.putInt(inputMethodService, 0, "key_message_keyboard_show_count")
                            pendingDialogs.add(CyriRixDialog(inputMethodService))
                            shownDialogTypes.add(CyriRixDialog::class.java)
                        }
                    }

                    // Per-theme limits for the voice update dialog, keyed by the APK theme's
                    // package name.
                    if (!shownDialogTypes.contains(VoiceUpdateDialog::class.java)) {
                        val context = inputMethodService
                        if (ThemeVoiceHelper.isEnabled(context)) {
                            val theme = ThemeManager.getInstance().currentTheme
                            if (!ThemeUtils.isExcluded(theme) && theme is ApkTheme) {
                                val themeId = theme.packageName
                                val count = MainProcessPrefs.getInt(context, 0, "key_theme_voice_update_dialog_count" + themeId)
                                val lastTime =
                                    MainProcessPrefs.getLong(0L, context, "key_theme_voice_update_dialog_last_time" + themeId)
                                val elapsed = System.currentTimeMillis() - lastTime
                                // && binds tighter than ||. A count of 0 passes at once, a count
                                // of 1 after 28800000 ms (8 hours), a count of 2 after 43200000 ms
                                // (12 hours), and a count of 3 or more never passes. The elapsed
                                // time comes from the stored last-time key, which this block reads
                                // but does not write.
                                if (count == 0 || count == 1 && elapsed >= 28800000L || count == 2 && elapsed >= 43200000L) {
                                    val currentTheme = ThemeManager.getInstance().currentTheme
                                    val currentThemeId = if (currentTheme != null && currentTheme is ApkTheme) {
                                        currentTheme.packageName
                                    } else {
                                        null
                                    }
                                    // The current theme is read again; if its id is empty or null,
                                    // nothing is queued and no count is stored.
                                    if (!TextUtils.isEmpty(currentThemeId)) {
                                        val dialog = VoiceUpdateDialog(inputMethodService)
                                        shownDialogTypes.add(VoiceUpdateDialog::class.java)
                                        dialog.themeKey = currentThemeId
                                        pendingDialogs.add(dialog)
                                        val shownCount = MainProcessPrefs.getInt(
                                            inputMethodService, 0, "key_theme_voice_update_dialog_count" + currentThemeId
                                        )
                                        val countKey = "key_theme_voice_update_dialog_count" + currentThemeId
                                        // The count is raised when the dialog is queued, not when
                                        // it is shown, so a queued dialog that never appears still
                                        // uses up one of the three allowances.
                                        MainProcessPrefs.putInt(inputMethodService, shownCount + 1, countKey)
                                    }
                                }
                            }
                        }
                    }

                    // 1800000 ms is 30 minutes since the stored India dialog show time. The dialog
                    // also needs portrait orientation, the add flag unset and the stored area
                    // equal to "IN".
                    if (AppFlavorConfig.IS_SHOULD_INDIA_LANGUAGE_DIALOG_SHOW
                        && !shownDialogTypes.contains(IndiaLanguageDialog::class.java) && portrait
                        && AppFlavorConfig.IS_SHOULD_INDIA_LANGUAGE_DIALOG_SHOW
                    ) {
                        val lastShowTime = MainProcessPrefs.getLong(0L, App.getInstance(), IndiaDialogPrefs.lastShowTimeKey)
                        if (System.currentTimeMillis() - lastShowTime >= 1800000L
                            && !PrefUtils.getBoolean(App.getInstance(), "key_add_india_language_dialog_show", false)
                            && TextUtils.equals(
                                PrefUtils.getString(App.getInstance(), PrefKeys.prefsName, "key_current_area", ""), "IN"
                            )
                        ) {
                            // Only offered while every enabled language is English
                            var onlyEnglish = true
                            // An empty subtype list leaves onlyEnglish true. Tags are matched by
                            // prefix, so "en_US" and "en" both count as English.
                            for (info in AppConfig2.getEnabledSubtypes()) {
                                if (!info.localeTag.startsWith("en")) {
                                    onlyEnglish = false
                                    break
                                }
                            }
                            if (onlyEnglish) {
                                pendingDialogs.add(IndiaLanguageDialog())
                                shownDialogTypes.add(IndiaLanguageDialog::class.java)
                            }
                        }
                    }

                    // The GDPR dialog is limited to fewer than 2 stored shows, to users who have
                    // not agreed and are not new, and to stored lastVersionCode values below 291
                    // other than 283 and 285.
                    if (!shownDialogTypes.contains(GdprDialog::class.java)) {
                        val reachedShowLimit =
                            PrefUtils.getInt(0, App.getInstance(), PrefKeys.prefsName, "gdpr_show_dialog_count") >= 2
                        val agreed = PrefUtils.getBoolean(App.getInstance(), "key_use_had_agree_privacy", false)
                        val lastVersionCode = App.getInstance().installInfo.lastVersionCode
                        if (lastVersionCode != 283 && lastVersionCode != 285 && lastVersionCode < 291
                            && !App.getInstance().installInfo.isNewUser && !reachedShowLimit && !agreed
                        ) {
                            pendingDialogs.add(GdprDialog(inputMethodService))
                            shownDialogTypes.add(GdprDialog::class.java)
                        }
                    }

                    // Posting only when no MSG_SHOW_DIALOGS is waiting keeps at most one such
                    // message queued. Apart from language-switch tasks dropped when throttled,
                    // queued tasks stay in pendingDialogs, and shownDialogTypes keeps them from
                    // being added twice.
                    if (!pendingDialogs.isEmpty() && !dialogHandler.hasMessages(MSG_SHOW_DIALOGS)) {
                        lastDialogShowTime = PrefUtils.getLong(0L, App.getInstance(), "key_keyboard_dialog_show_time")
                        // A set detail flag is consumed once and bypasses the 30-minute gap, so
                        // the next dialog is posted without waiting.
                        if (PrefUtils.getBoolean(App.getInstance(), "gdpr_dialog_click_detail", false)) {
                            PrefUtils.putBoolean(App.getInstance(), "gdpr_dialog_click_detail", false)
                            dialogHandler.sendEmptyMessageDelayed(MSG_SHOW_DIALOGS, 100L)
                        } else if (PrefUtils.getBoolean(App.getInstance(), "key_cloud_input_guide_detail_show", false)) {
                            PrefUtils.putBoolean(App.getInstance(), "key_cloud_input_guide_detail_show", false)
                            dialogHandler.sendEmptyMessageDelayed(MSG_SHOW_DIALOGS, 100L)
                        } else if (System.currentTimeMillis() - lastDialogShowTime > 1800000L) {
                            dialogHandler.sendEmptyMessageDelayed(MSG_SHOW_DIALOGS, 100L)
                        } else {
                            // When throttled, queued LanguageSwitchDialog tasks are discarded while
                            // other tasks stay queued for a later check.
                            removePendingLanguageDialogs()
                            val event = StatisticEvent(201475)
                            event.put(inputMethodService.currentInputEditorInfo.packageName, "package")
                            event.send()
                        }
                    }
                    scheduled = false
                }
                return
            }
            // Clears any privacy or locale task left from an earlier pass, so the guide is the
            // only immediate task.
            immediateDialogs.clear()
            // A single KbdSwitchGuideDialog is shared through its companion field. It is created
            // with the application context the first time it is needed and reused by later passes.
            var switchDialog = KbdSwitchGuideDialog.currentInstance
            if (switchDialog == null) {
                switchDialog = KbdSwitchGuideDialog(App.getInstance())
                KbdSwitchGuideDialog.currentInstance = switchDialog
            }
            immediateDialogs.add(switchDialog)
            scheduleNextCheck()
        }
    }

    /**
     * Shared by both queues, so pending and immediate tasks are ordered the same way.
     */
    private val priorityComparator = DialogPriorityComparator()
    /**
     * 10 is only the initial capacity, since PriorityQueue grows as needed; poll returns the task
     * with the smallest priority value.
     */
    val pendingDialogs = PriorityQueue<BaseDialogController>(10, priorityComparator)
    val immediateDialogs = PriorityQueue<BaseDialogController>(10, priorityComparator)
    /**
     * Holds the types currently waiting in pendingDialogs. DialogHandler removes a type when it
     * polls the task and adds it back when it requeues the task. As a list, contains and remove
     * are linear scans, and remove drops the first match.
     */
    val shownDialogTypes = ArrayList<Class<*>>()

    /**
     * Only acts if a LanguageSwitchDialog type is tracked as pending. Both the type and every
     * matching queued task are dropped.
     */
    fun removePendingLanguageDialogs() {
        val shown = shownDialogTypes
        if (shown.contains(LanguageSwitchDialog::class.java)) {
            shown.remove(LanguageSwitchDialog::class.java)
            // Removal goes through the iterator, which PriorityQueue supports during iteration.
            // The iteration order is not priority order, but every entry is visited.
            val iterator = pendingDialogs.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() is LanguageSwitchDialog) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Handles both message kinds. Each message shows at most one dialog, and nothing here posts a
     * follow-up message, so further dialogs wait for the next check or scheduleNextCheck.
     */
    inner class DialogHandler() : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val mgr: KeyboardDialogManager = this@KeyboardDialogManager
            var next: BaseDialogController?

            when (msg.what) {
                MSG_SHOW_DIALOGS -> {
                    // Takes the task with the smallest priority value and removes its type before
                    // deciding. Each requeue path below puts both back, so the task and its type
                    // stay in step.
                    next = mgr.pendingDialogs.poll()
                    if (next != null) {

                        if (DebugConfig.DEBUG) {
                            next.toString()
                        }
                        mgr.shownDialogTypes.remove(next.javaClass)

                        val ime: LatinIME? = InputViewSwitcher.instance.ime
                        // Any blocking condition requeues the task unchanged: no IME, inputStarted
                        // set, a disallowed scene, the keyboard shown, another dialog on screen,
                        // or the task reporting itself not showable.
                        if (ime == null || ime.inputStarted || isSceneNotAllowed() || KeyboardModeState.isKeyboardShown() || isDialogShowing() || !next.isShowable) {
                            shownDialogTypes.add(next.javaClass)
                            pendingDialogs.add(next)
                        } else {
                            // On failure the task is requeued, and the show time is only recorded
                            // on success.
                            // A task whose dialog builds to null has nothing to show and is dropped.
                            val dialog = next.buildDialog()
                            if (dialog != null) {
                                if (showDialogSafely(dialog)) {
                                    // This time feeds the 30-minute throttle at the end of
                                    // checkRunnable.
                                    PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "key_keyboard_dialog_show_time")
                                } else {
                                    shownDialogTypes.add(next.javaClass)
                                    pendingDialogs.add(next)
                                }
                            }
                        }
                        // Runs after every polled task. This includes a language-switch task that
                        // was just requeued above, so such a task gets one attempt per queuing.
                        mgr.removePendingLanguageDialogs()
                    }
                }

                MSG_SHOW_IMMEDIATE -> {
                    // Tasks here are polled once and never requeued. If the IME or scene
                    // conditions fail, the task is dropped until a later check queues it again.
                    val dialogTask = mgr.immediateDialogs.poll()
                    if (dialogTask != null) {
                        val ime: LatinIME? = InputViewSwitcher.instance.ime
                        val showing = mgr.isDialogShowing()

                        if (DebugConfig.DEBUG) {
                            ime?.inputStarted
                            mgr.isSceneNotAllowed()
                        }

                        // Unlike the pending path, this does not test KeyboardModeState or
                        // isShowable.
                        if (ime != null && !ime.inputStarted && !showing && !mgr.isSceneNotAllowed()) {
                            val dialog = dialogTask.buildDialog()

                            // dismissCurrentDialog runs before currentDialog is assigned, so the
                            // old dialog is closed and replaced even if buildDialog returned null.
                            try {
                                dismissCurrentDialog()
                                currentDialog = dialog
                                dialog?.show()
                            } catch (e: Exception) {
                                ErrorReporter.report("com/brirevel/kb/widget/keyboardialog/KeyboardDialogManager", "showDialogUnconditionally", e)
                                e.toString()
                            }
                            // Written after the try block, so the time is recorded even when show
                            // threw.
                            PrefUtils.putLong(System.currentTimeMillis(), App.getInstance(), "key_keyboard_dialog_show_time")
                        }
                    }
                }

            }
        }
    }

    /**
     * Null tasks sort first; otherwise the difference of the priority values orders the queue.
     * Example: priorities 2 and 7 give -5, so the task with 2 is polled first.
     */
    class DialogPriorityComparator : Comparator<BaseDialogController?> {
        override fun compare(left: BaseDialogController?, right: BaseDialogController?): Int {
            return if (left == null && right == null) 0
            else if (left == null) -1
            else if (right == null) 1
            else left.priority - right.priority
        }
    }

    /**
     * Dismiss errors are reported and swallowed, and currentDialog is cleared either way, so
     * isDialogShowing returns false afterwards.
     */
    fun dismissCurrentDialog() {
        val dialog = currentDialog
        if (dialog != null) {
            try {
                dialog.dismiss()
            } catch (error: Exception) {
                ErrorReporter.report("com/brirevel/kb/widget/keyboardialog/KeyboardDialogManager", "dismissAlertDialog", error)
                error.printStackTrace()
            }
            currentDialog = null
        }
    }

    /**
     * Only the tracked dialog is checked. A dialog closed by other means makes isShowing return
     * false while the field still holds it.
     */
    fun isDialogShowing(): Boolean {
        val dialog: Dialog? = this.currentDialog
        return dialog != null && dialog.isShowing()
    }

    /**
     * Blocks dialogs in a password editor, when the keyguard restricts input, the screen is
     * off, or the device is in landscape (orientation 2). Any exception counts as allowed.
     */
    fun isSceneNotAllowed(): Boolean {
        try {
            if (com.android.inputmethod.latin.utils.InputTypeUtils.isPasswordInputType(
                    inputMethodService.currentInputEditorInfo.inputType
                )
            ) {
                return true
            }
            if ((App.getInstance().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).inKeyguardRestrictedInputMode()) {
                return true
            }
            if (!(App.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager).isScreenOn()) {
                return true
            }
            VoiceSDKManager.getInstance()
            // Every orientation value other than landscape, including undefined, allows dialogs.
            if (App.getInstance().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return false
            }
            return true
        } catch (error: Exception) {
            ErrorReporter.report("com/brirevel/kb/widget/keyboardialog/KeyboardDialogManager", "isSceneNotShowDialog", error)
            return false
        }
    }

    /**
     * Returns false instead of throwing. Because currentDialog is assigned before show, the
     * dismiss in the catch block targets the dialog that failed and resets the field to null.
     * DialogHandler requeues the task on false.
     */
    fun showDialogSafely(dialog: Dialog): Boolean {
        try {
            dismissCurrentDialog()
            currentDialog = dialog
            dialog.show()
            return true
        } catch (error: Throwable) {
            ErrorReporter.report("com/brirevel/kb/widget/keyboardialog/KeyboardDialogManager", "showDialog", error)
            EventLogger.logEvent(200932, dialog.toString())
            dismissCurrentDialog()
            return false
        }
    }

    companion object {

        private const val MSG_SHOW_DIALOGS = 634
        private const val MSG_SHOW_IMMEDIATE = 635

        fun trimVersionSuffix(versionName: String?): String? {
            if (versionName == null || TextUtils.isEmpty(versionName)) {
                return versionName
            }
            var pos: Int = 0
            var dotCount = 0
            while (pos < versionName.length) {
                val ch = versionName.get(pos)
                if (ch >= '0' && ch <= '9') {
                    pos++
                    continue
                }
                if (ch == '.') {
                    dotCount++
                    if (dotCount < 3) {
                        pos++
                        continue
                    }
                }
                break
            }
            return versionName.substring(0, pos)
        }

        /**
         * Portrait only. Without the PrivacyAgreement, it also needs the flavor flag, a provisioned
         * device and a country in RegionCodes.regionMap. It returns true only for a new user who
         * confirmed data collection and has not seen the recommendation.
         */
        fun shouldShowLanguageRecommend(context: Context): Boolean {
            val orientation = context.getResources().getConfiguration().orientation
            var show = false
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                return false
            }

            if (!PrivacyAgreement.isAgreed()) {
                if (LatinFlavorConfig.IS_SHOULD_LANGUAGE_RECOMMEND) {

                    // A device_provisioned value other than 1, including the default 0, ends the
                    // check. The country is looked up before that test but only matters after it.
                    val provisioned = Settings.Secure.getInt(
                        AppContextHolder.getContext().getContentResolver(),
                        "device_provisioned",
                        0
                    )

                    val country = CountryDetector.getCountry(App.getInstance())
                    var inRegion = false
                    if (!TextUtils.isEmpty(country)) {
                        if (RegionCodes.regionMap.containsKey(country)) {
                            inRegion = true
                        }
                    }

                    if (provisioned != 1) {
                        return false
                    }
                    if (!inRegion) {
                        return false
                    }
                } else {
                    return false
                }
            }
            // Reached directly when PrivacyAgreement.isAgreed() is true. For every case these
            // tests reject, show stays false and false is returned.
            if (AppStateUtils2.hasConfirmedDataCollection()) {
                val recommendShown = MainProcessPrefs.getBoolean(
                    App.getInstance(),
                    "language_recommend_shown",
                    false
                )
                if (!recommendShown) {
                    if (App.getInstance().installInfo.isNewUser) {
                        return true
                    }
                }
            }
            return show
        }

        /**
         * Maps both "zh_CN_#Hans" and "zh_CN" to "zh_CN" before comparing with the stored locale
         * string, so the script suffix alone does not count as a change.
         */
        fun hasSystemLocaleChanged(caller: Boolean): Boolean {
            val prefStateJson: String? = PrefUtils.getString(App.getInstance(), PrefKeys.prefsName, "key_system_locale", null)
            val currentLocale = Locale.getDefault().toString()

            val components = currentLocale
            if (TextUtils.equals("zh_CN_#Hans", components) || TextUtils.equals("zh_CN", components)) {
                val zh = "zh_CN"
                return hasSystemLocaleChangedInner(prefStateJson, zh, caller)
            } else {
                return hasSystemLocaleChangedInner(prefStateJson, components, caller)
            }
        }

        /**
         * Example: with a stored "en_US", a current "fr_FR" and an IME entry for "fr_FR", the
         * result is true unless "fr_FR" or that entry's localeTag equals the default IME
         * localeTag. With no stored value, the current locale is saved when caller is true and the
         * result is false, so a first run never shows the locale dialog.
         */
        private fun hasSystemLocaleChangedInner(prefStateJson: String?, currentLocale: String, caller: Boolean): Boolean {
            if (TextUtils.equals(prefStateJson, currentLocale)) {
                return false
            }

            if (caller) {
                PrefUtils.putString(App.getInstance(), "key_system_locale", currentLocale)
            }
            val uiLocale = currentLocale
            val currentInfo = AppConfig2.getImeInfo(uiLocale)

            if (prefStateJson != null && currentInfo != null) {
                if (!TextUtils.equals(currentLocale, AppConfig2.getDefaultImeInfo().localeTag)
                    && !TextUtils.equals(currentInfo.localeTag, AppConfig2.getDefaultImeInfo().localeTag)
                ) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns false at once if the space-guide setting is 1 or the device is not provisioned.
         * In the older flavor, the dialog repeats until it is confirmed or MAX_SHOW_COUNT is
         * reached. In the new flavor, up to 3 shows are allowed: counts 0 and 1 without
         * confirmation return true, and after confirmation or at count 2 the dictionary variant is
         * offered instead.
         */
        fun shouldShowPrivacyDialog(): Boolean {
            val levelModeShowSpaceGuideSetting = CountPrefs.getInt(AppContextHolder.getContext(), -1, "key_show_space_guide")
            if (levelModeShowSpaceGuideSetting == 1) {
                return false
            }
            if (!DeviceProvisionChecker.isDeviceProvisioned()) {
                return false
            }

            val app = App.getInstance()
            val hasConfirmed = PrefUtils.getBoolean(app, "key_privacy_agree_dialog_has_confirm", false)
            val showCount = PrefUtils.getInt(0, app, PrefKeys.prefsName, "key_privacy_agree_dialog_show_count")

            if (!AppFlavorConfig.IS_NEW_PRIVACY_DIALOG) {
                if (showCount < PrivacyAgreeDialog.MAX_SHOW_COUNT && !hasConfirmed) {
                    return true
                }
                return false
            }
            if (showCount >= 3) {
                return false
            }

            val dictAuthorized = PrefUtils.getBoolean(app, "key_dict_privacy_agree_dialog_shown", false)
            val shareStatusEnabled = PrefUtils.getBoolean(app, "key_share_status_enabled", false)
            if (hasConfirmed || showCount == 2) {

                val lastShowTime = PrefUtils.getLong(0L, app, "key_privacy_agree_dialog_last_show_time")
                val timeWindowElapsed = System.currentTimeMillis() - lastShowTime >= 86400000L

                val showDictDialog = timeWindowElapsed && !shareStatusEnabled && !dictAuthorized
                // The result is stored on every evaluation, including false. Example: count 2,
                // last show 30 hours ago, share status off and the dictionary flag unset give
                // true; a last show 10 hours ago stores and returns false.
                PrefUtils.putBoolean(app, "key_show_dict_privacy_agree_dialog", showDictDialog)
                if (showDictDialog) {
                    return true
                }
                return false
            }
            return true
        }
    }

    /**
     * Posts message 635, which is MSG_SHOW_IMMEDIATE, 100 ms later when the input view is attached
     * to a window and no such message is already waiting. With no window token nothing is posted,
     * and a queued immediate task waits for a later call.
     */
    fun scheduleNextCheck() {
        val inputView = InputViewSwitcher.instance.inputView
        if (inputView == null || inputView.getWindowToken() == null) {
            scheduled = false
        } else {
            val handler = this.dialogHandler
            if (handler != null && !handler.hasMessages(635)) {
                handler.sendEmptyMessageDelayed(635, 100L)

            }
            scheduled = false
        }
    }

}
