/*
 * Provides the clipboard entry of the candidate toolbar and menu: it picks a themed icon, never
 * shows a red-point badge, reports itself unavailable while the keyguard restricts input, and
 * opens the clipboard panel. A toolbar tap through onToolbarAction and a hover click with
 * accessibility off through onHoverClick both resolve the editor's package name and hand off to
 * openClipboard. openClipboard logs statistics, then, only when the keyguard is not restricting
 * input, shows the item title and sends a press and release of key code -53 to the action
 * listener.
 */
package app.candidate.menu

import app.accessibility.AccessibilityUtils
import android.app.KeyguardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.App
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.EventListener
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.FlipDeviceUtil
import app.candidate.control.InputViewSwitcher
import tint.TintedDrawable
import app.dorritec.KeyboardActionListener
import router.AppRouterHolder
import service.ServiceLocator
import app.suggest.SuggestionController
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeManager
import app.util.ViewUtil

class ClipboardMenuItem : ToolbarMenuItem(
    R.string.item_text_clipboard,
    R.drawable.miui_icn_clipboard_menu,
    R.drawable.miui_icn_clipboard_toolbar,
    "clipboard",
) {
    override val subKey: String get() = "sub_candidate_clipboard_menu"

    init {
        // The key used for red points becomes candidate_clipboard instead of the class name that
        // ToolbarMenuItem.key falls back to.
        overrideKey = "candidate_clipboard"
    }

    /**
     * Icon order: the theme's own candidate_icon_clipboard, then the default icon tinted with the
     * theme's color list for colorKey, then the plain default icon. Only the first two can be
     * scaled.
     */
    override fun getThemedDrawable(themeConfig: ThemeConfig?, context: Context, colorKey: String?): Drawable? {
        // An explicit themeConfig wins; with null the theme manager's current theme is used, and
        // if that is null too, the plain icon is returned unscaled.
        val currentTheme = themeConfig ?: ThemeManager.getInstance().currentTheme
        var iconDrawable: Drawable? = currentTheme?.getDrawable("candidate", "candidate_icon_clipboard")
        if (iconDrawable == null && currentTheme != null) {
            val colors = currentTheme.getColorStateList("candidate", colorKey)
            if (colors != null) {
                val tintedDrawable = TintedDrawable(getIconDrawable(context), colors)
                iconDrawable = tintedDrawable
                // The highlight flag is copied when the drawable is built. A later change shows
                // only after getThemedDrawable is called again.
                tintedDrawable.highlighted = highlighted
            }
        }
        // The plain fallback icon is never scaled. The DefaultTheme test looks at the themeConfig
        // argument, not at currentTheme, so a null argument counts as non-default.
        if (iconDrawable == null) {
            iconDrawable = getIconDrawable(context)
        } else if (
            isLargeScreen(context) &&
            themeConfig !is DefaultTheme
        ) {
            val intrinsicHeight = iconDrawable.intrinsicHeight
            // A zero height would give a zero size, so it is left unscaled. Example: a height of
            // 40 times iconScale 1.6 gives 64, and the icon becomes 64 by 64, so width follows
            // height.
            if (intrinsicHeight != 0) {
                val newSize = (intrinsicHeight * iconScale).toInt()
                iconDrawable = ViewUtil.scaleDrawable(iconDrawable, newSize, newSize)
            }
        }
        return iconDrawable
    }

    /**
     * Unlike the base class, RedPointManager is not asked, so this item never shows a badge.
     */
    override fun hasRedPoint(context: Context): Boolean = false

    override fun isUnavailable(): Boolean {
        // The item is reported unavailable while the keyguard restricts input, as on the lock
        // screen.
        val keyguardManager = App.getInstance().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.inKeyguardRestrictedInputMode()
    }

    override fun onEvent(eventType: EventListener.EventType?) {
    }

    override fun onHoverClick(v: View, isFromHwKeyboard: Boolean) {
        val inputViewSwitcher = InputViewSwitcher.instance
        // Missing editor info gives an empty package name rather than null, and that empty value
        // is what gets logged.
        val packageName = inputViewSwitcher?.ime?.currentInputEditorInfo?.packageName ?: ""
        if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            // Without an action listener the hover click is dropped silently.
            val controller: KeyboardActionListener = inputViewSwitcher?.ime?.controller?.actionListener ?: return
            openClipboard(v, packageName, isFromHwKeyboard, controller)
        } else {
            // With accessibility on, the clipboard is not opened; a notice is announced on the
            // view instead.
            AccessibilityUtils.announceText(
                v.resources.getString(R.string.accessibility_not_support),
                v,
            )
        }
    }

    override fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
        val packageName = InputViewSwitcher.instance?.ime?.currentInputEditorInfo?.packageName ?: ""
        // Event 201281 is sent here tagged toolbar with the flip flag, and openClipboard sends the
        // same event again tagged menu, so one toolbar tap records both.
        StatisticEvent(201281).apply {
            put(AreaHelper.getLanguageCodes(), "lang")
            put(packageName, "pkg")
            put("toolbar", "action")
            put(FlipDeviceUtil.isFlipLargeScreen(), "isFlip")
            send()
        }
        openClipboard(v, packageName, isFromHwKeyboard, action)
    }

    companion object {
        @JvmStatic
        fun openClipboard(v: View, packageName: String, isFromHwKeyboard: Boolean, action: KeyboardActionListener) {
            val inputViewSwitcher = InputViewSwitcher.instance
            inputViewSwitcher.hideClipboardPopup(false)
            // The event value is the skin provider's tag followed by |Clipboard.
            EventLogger.logEvent(
                201122,
                (ServiceLocator.getInstance().skinProvider as AppRouterHolder).getTag() + "|Clipboard"
            )
            EventLogger.logEvent(101396, null)
            StatisticHelper.report(100708, null)
            StatisticEvent(201281).apply {
                put(AreaHelper.getLanguageCodes(), "lang")
                put(packageName, "pkg")
                put("menu", "action")
                send()
            }
            val keyguardManager =
                App.getInstance().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // The statistics above are recorded even on the lock screen; only showing the panel is
            // gated here.
            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                inputViewSwitcher.showCandidateTextWithStats(
                    v.resources.getString(R.string.item_text_clipboard),
                    false,
                    isFromHwKeyboard,
                )
                SuggestionController.hideSuggestion()
                // The same code is sent as a press and then a release; onCodeInput gets zero for
                // both int arguments.
                action.onCodeInput(-53, 0, 0, false)
                action.onReleaseKey(-53, false)
            }
        }
    }
}
