/*
 * Decides, on each updateBanner call, whether the emoji banner row held by a shared
 * EmojiBannerView is shown, hidden or left as it is. The decision uses input activity, an enabled
 * flag read from preferences, the current editor and a few global modes. updateBanner reads
 * parentView, regionIds, bannerView, editorInfo and isInputActive, so these must be set before it
 * runs. On first use it binds the view to its region. The companion provides the single instance
 * and the recent-emoji list that the view loads.
 */
package app.emoji.banner

import android.content.Context
import com.brirevel.kb.util.FoldableDeviceUtil.LayoutChangeListener
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.android.inputmethod.latin.utils.InputTypeUtils
import com.brirevel.kb.common.statistic.EventLogger
import globals.AppGlobals
import app.dialog.EmojiRowTipDialog
import app.keyboard.KeyboardLayoutSet
import app.prefs.process.MainProcessPrefs
import app.prefs.process.PrefUtils
import report.ErrorReporter
import app.candidate.control.InputViewSwitcher
import app.privacy2.TranslateManager
import app.util.DensityUtil

class EmojiBannerManager {

    companion object {
        /**
         * Created lazily by getInstance and never reset, so every caller shares one manager.
         */
        private var instance: EmojiBannerManager? = null

        @JvmStatic
        fun getInstance(): EmojiBannerManager {
            // Null is checked outside and again inside the class lock so only the first caller
            // constructs the manager; a Throwable from construction is reported and rethrown,
            // leaving instance null.
            if (instance == null) {
                synchronized(EmojiBannerManager::class.java) {
                    try {
                        if (instance == null) {
                            instance = EmojiBannerManager()
                        }
                    } catch (e: Throwable) {
                        ErrorReporter.report(
                            "com/brirevel/kb/inputview/convenient/emoji/emojibanner/EmojiBannerManager\$Companion",
                            "getInstance", e
                        )
                        throw e
                    }
                }
            }
            return instance!!
        }

        /**
         * Fallback list that loadRecentEmojis returns when nothing is stored.
         */
        val defaultEmojis = arrayOf(
            "\uD83D\uDE02",
            "\u2764",
            "\uD83D\uDE0D",
            "\uD83D\uDE18",
            "\uD83D\uDE2D",
            "\uD83D\uDC95",
            "\uD83D\uDE01",
            "\uD83D\uDE0A",
            "\uD83D\uDCAF",
            "\uD83D\uDC4C",
            "\u270C",
            "\uD83D\uDC80",
            "\uD83D\uDC98",
            "\uD83D\uDE22"
        )

        /**
         * Splits the stored string on ":::", so "a:::b" gives [a, b]; an empty value gives a copy
         * of defaultEmojis. Each call returns a new list, so callers may change it without
         * touching defaultEmojis.
         */
        fun loadRecentEmojis(context: Context): ArrayList<String> {
            val stored = MainProcessPrefs.getString(context, "key_recently_emoji", "")
            return if (stored.isEmpty()) {
                ArrayList(defaultEmojis.toList())
            } else {
                ArrayList(stored.split(":::").toList())
            }
        }
    }

    /**
     * Becomes true once bindRegion has run with a non-null bannerView; until then hideBanner does
     * nothing and updateBanner keeps retrying the binding.
     */
    var isBound: Boolean = false
    var parentView: View? = null
    var regionIds: Map<String, Int>? = null
    /**
     * Set only by loadEnabledState, which init calls once, so it keeps the value read at
     * construction unless that method is called again.
     */
    var isEnabled: Boolean = false
    var bannerView: EmojiBannerView? = null
    var editorInfo: EditorInfo? = null
    var layoutChangeListener: LayoutChangeListener? = null
    /**
     * When false, updateBanner only hides a visible banner and stops.
     */
    var isInputActive: Boolean = false

    init {
        loadEnabledState()
    }

    fun hideBanner() {
        if (this.isBound) {
            bannerView?.hide()
        }
    }

    fun updateBanner() {
        // Input is inactive - hide the banner if it is showing
        if (!isInputActive) {
            val bv = bannerView
            if (bv != null && bv.visible) {
                bv.hide()
            }
            return
        }

        // A disabled banner is left in its current state, neither bound nor hidden.
        if (!isEnabled) return

        // Binding and copying layoutChangeListener repeat on every update for as long as isBound is false.
        if (!isBound) {
            bannerView?.bindRegion(parentView, regionIds)
            layoutChangeListener?.let { bannerView?.run { this.layoutChangeListener = it } }
            isBound = bannerView != null
        }

        val isCoolFont = PrefUtils.getBoolean(AppGlobals.context, "key_cool_font_open", false)
        val isTranslateActive = TranslateManager.instance.isActive()
        val isLandscape = DensityUtil.isLandscape(AppGlobals.context)
        val ei = editorInfo

        if (ei != null) {
            val packageName = ei.packageName
            val keyboardMode = KeyboardLayoutSet.Builder.getKeyboardMode(ei)
            // Only keyboard modes 0 and 3 can show the banner.
            val isTextMode = keyboardMode == 0 || keyboardMode == 3

            // Every check must pass: a package name, a text mode, a plain text editor, and bit
            // 0x80000 clear in inputType. Any failure falls through to hideBanner().
            if (
                !TextUtils.isEmpty(packageName) &&
                isTextMode &&
                InputTypeUtils.isNormalInput(ei) &&
                (ei.inputType and InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0
            ) {
                // The banner is only shown in whitelisted apps
                val apps = BannerApps.packageNames
                // Only the first 14 entries of the package list are compared.
                for (i in 0 until 14) {
                    if (apps[i] == packageName) {
                        // A matching app still gets the banner hidden when cool fonts, landscape
                        // or translation is on, because the loop breaks through to hideBanner.
                        if (!isCoolFont && !isLandscape && !isTranslateActive) {
                            val bv = bannerView
                            if (bv != null && bv.visible) {
                                // An already visible banner is left alone, so repeated updates
                                // don't re-init it or log again.
                                return
                            }
                            if (bv != null) {
                                val view = bv.bannerView
                                // The banner is re-initialised and shown only from GONE; with no
                                // view, or a view in another state, the method returns without
                                // showing or hiding anything.
                                if (view != null && view.visibility == View.GONE) {
                                    bv.initBanner()
                                    bv.visible = true
                                    bv.bannerView?.visibility = View.VISIBLE
                                    // A relayout is requested only when the view has a layout
                                    // listener.
                                    if (bv.layoutChangeListener != null) {
                                        InputViewSwitcher.instance.requestInputLayout()
                                    }
                                    // Show the tip dialog the first time the banner appears
                                    if (PrefUtils.getBoolean(AppGlobals.context, "key_emoji_banner_first_show", true)) {
                                        val ime = InputViewSwitcher.instance.ime
                                        if (ime != null) {
                                            val dialogManager = ime.dialogManager
                                            if (dialogManager != null) {
                                                val tasks = dialogManager.immediateDialogs
                                                // Pending immediate dialogs are dropped so the tip
                                                // is the only one queued when scheduleNextCheck
                                                // runs.
                                                tasks.clear()
                                                tasks.add(EmojiRowTipDialog(dialogManager.inputMethodService))
                                                dialogManager.scheduleNextCheck()
                                            }
                                        }
                                        PrefUtils.setBoolean(AppGlobals.context, "key_emoji_banner_first_show", false)
                                    }
                                    val info = bv.editorInfo
                                    // Logs the package from the view's own editorInfo, or an empty
                                    // string when the view has none.
                                    EventLogger.logEvent(201181, if (info != null) info.packageName else "")
                                }
                            }
                            return
                        }
                        break
                    }
                }
            }
        }

        // Reached when there is no editor, a check fails, no listed app matches, or a mode flag
        // blocks the banner.
        hideBanner()
    }

    /**
     * Enabling needs the config flag (default false) set to true and the user flag (default true)
     * not turned off. The result is logged as "1" or "0" on every call and then returned.
     */
    fun loadEnabledState(): Boolean {
        val prefOpen = PrefUtils.getBoolean(AppGlobals.context, "emoji_banner_open_config", false)
        val isOpen = PrefUtils.getBoolean(AppGlobals.context, "key_emoji_banner_open", true)
        isEnabled = prefOpen && isOpen
        val statusLabel = if (isEnabled) "1" else "0"
        EventLogger.logEvent(201183, statusLabel)
        return isEnabled
    }
}
