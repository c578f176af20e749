/*
 * Search toolbar entry. It draws a themed search icon and hides itself in several editor and
 * keyboard states. On a tap it either closes an open ranking panel and returns to typing, or it
 * sends key code -45. When CpsEligibility passes, -45 is sent directly; otherwise it is sent only
 * after the consent dialog is accepted. Taps do nothing until the device is provisioned. It never
 * shows a red point.
 */
package app.candidate.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.App
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.dorritec.KeyboardActionListener
import app.prefs.process.PrefUtils
import app.privacy2.TranslateManager
import keyboard.floating.FloatingController
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeManager
import app.util.ViewUtil
import app.keyboard.controls.OneHandedManager
import floating.drag.DragKeyboardController
import com.android.inputmethod.latin.utils.InputTypeUtils
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.inputview.candidate.search.KBSearchAdManager
import tint.TintedDrawable
import minovik.MinovikUtils
import provision.DeviceProvisionChecker
import cps.CpsEligibility
import consent.ConsentDialog

class SearchMenuItem : ToolbarMenuItem(
    R.string.item_text_search,
    R.drawable.miui_icn_search_menu,
    R.drawable.miui_icn_search_toolbar,
    "search"
) {

    var checked = false

    init {
        this.overrideKey = "candidate_search"
    }

    override fun hasRedPoint(context: Context): Boolean {
        return false
    }

    /**
     * The icon comes from the first source found: the theme's own candidate_icon_search, then the
     * default icon tinted with the theme's colour list under tintListKey, then the untinted
     * default. Only a themed or tinted icon is scaled, and only on a large screen with a
     * non-default theme. For example, an intrinsic height of 48 with iconScale 1.25 gives a 60×60
     * drawable.
     */
    override fun getThemedDrawable(theme: ThemeConfig?, context: Context, tintListKey: String?): Drawable? {
        val currentTheme = theme ?: ThemeManager.getInstance().currentTheme
        var drawable: Drawable? = currentTheme?.getDrawable("candidate", "candidate_icon_search")
        if (drawable == null && currentTheme != null) {
            val tint = currentTheme.getColorStateList("candidate", tintListKey)
            if (tint != null) {
                val default = getIconDrawable(context)
                drawable = TintedDrawable(default, tint)
                // The tinted copy takes the item's highlighted state, so a highlighted entry keeps
                // its look.
                drawable.highlighted = highlighted
            }
        }
        if (drawable == null) {
            drawable = getIconDrawable(context)
        } else if (isLargeScreen(context) && currentTheme !is DefaultTheme) {
            // The drawable is non-null in this branch. A zero intrinsic height skips scaling,
            // which keeps a 0×0 size from being requested.
            val intrinsicHeight = drawable!!.getIntrinsicHeight()
            if (intrinsicHeight != 0) {
                val scaled = (intrinsicHeight.toFloat() * iconScale).toInt()
                drawable = ViewUtil.scaleDrawable(drawable, scaled, scaled)
            }
        }
        return drawable
    }

    override fun getIconDrawable(context: Context): Drawable? {
        return context.resources.getDrawable(R.drawable.skin_dynamic_miui_candidate_icon_search)
    }

    /**
     * The item is unavailable if any of these hold: a lock screen editor, a sensitive editor, the
     * one-handed flag, the gif_search_icon_hide preference, the drag keyboard being enabled, a
     * draggable floating keyboard, an active OneHandedManager, or an active translation. With no
     * IME, both editor checks stay false.
     */
    override fun isUnavailable(): Boolean {
        val switcher = InputViewSwitcher.instance
        val ime = switcher.ime
        var isExtractMode = false
        var enableSwipe = false
        if (ime != null) {
            val info = ime.currentInputEditorInfo
            isExtractMode = InputTypeUtils.isLockScreenEditor(App.getInstance(), info)
            enableSwipe = InputTypeUtils.isSensitiveEditor(info)
        }
        val isOneHanded = KeyboardModeState.oneHandedEnabled
        val isGifHide = PrefUtils.getBoolean(App.getInstance(), "gif_search_icon_hide", false)
        val isVoiceListening = DragKeyboardController.getInstance().isEnabled() || FloatingController.instance.isDraggable()
            || OneHandedManager.isActive()
        return isExtractMode || isOneHanded || isGifHide || enableSwipe || isVoiceListening
            || TranslateManager.instance.isActive()
    }

    override fun onToolbarAction(view: View, listener: KeyboardActionListener, viewEvent: Boolean) {
        if (!DeviceProvisionChecker.isDeviceProvisioned()) return
        val switcher = InputViewSwitcher.instance
        switcher.hideClipboardPopup(false)
        // The ad index advances on every provisioned tap, before the branches below, even when the
        // tap ends at the ranking panel or at a declined dialog.
        KBSearchAdManager.rotateAdIndex()
        // Outside typing mode, a press and release of code -16 goes to the listener before the
        // search handling.
        if (!switcher.isModeActive(InputViewSwitcher.MODE_TYPING)) {
            listener.onCodeInput(-16, -1, -1, false)
            listener.onReleaseKey(-16, false)
        }
        // While the ranking panel shows, the tap only hides it and applies typing mode, and no
        // search code is sent.
        if (MinovikUtils.isOrderShowing()) {
            val candidateView = switcher.candidateView
            if (candidateView != null) {
                candidateView.topAppsRankPanel?.hide()
            }
            switcher.applyMode(InputViewSwitcher.MODE_TYPING, true)
        } else if (CpsEligibility.isEligible()) {
            StatisticHelper.report(100706, null)
            listener.onCodeInput(-45, 0, 0, false)
            listener.onReleaseKey(-45, false)
        } else {
            val ime = switcher.ime
            val actionHandler = ime?.actionHandler
            // With no IME or action handler, the tap does nothing. A null dialog from buildDialog
            // is not shown. Accepting repeats the eligible path, and declining does nothing.
            if (ime != null && actionHandler != null) {
                val dialog = ConsentDialog(ime, object : ConsentDialog.Callback {
                    override fun onShown() {}
                    override fun onAccepted() {
                        StatisticHelper.report(100706, null)
                        listener.onCodeInput(-45, 0, 0, false)
                        listener.onReleaseKey(-45, false)
                    }
                    override fun onDeclined() {}
                }, "search_icon")
                dialog.buildDialog()?.let { actionHandler.showDialogSafely(it) }
            }
        }
    }
}
