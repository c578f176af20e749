/*
 * Provides the toolbar entry that turns floating keyboard mode on and off, and gives it a themed
 * icon. Selection is read from DragKeyboardController on every query. Tap and hover-click both
 * funnel into the shared toggleFloat, which flips the mode through KeyboardModeState and then
 * reports which way it went. Hover-click toggles only while accessibility is off; otherwise it
 * only announces that the action is unsupported.
 */
package app.candidate.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.App
import app.accessibility.AccessibilityUtils
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.dorritec.KeyboardActionListener
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeManager
import app.util.ViewUtil
import com.brirevel.kb.EventListener
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.SmartConnectUtil
import floating.drag.DragKeyboardController
import tint.TintedDrawable

/**
 * Toolbar item for floating keyboard mode. Its selected state is read live from DragKeyboardController, so
 * setSelected has nothing to store.
 */
class FloatMenuItem : ToolbarMenuItem(R.string.item_text_floating_kb, R.drawable.miui_icn_float_menu, R.drawable.miui_icn_float_toolbar, "float") {
    override val subKey: String = "sub_candidate_floating_kb"

    init {
        overrideKey = "candidate_float_switch"
    }

    override fun getThemedDrawable(theme: ThemeConfig?, context: Context, defaultColorKey: String?): Drawable? {
        // An explicit theme argument wins and the current theme is only the fallback, so the icon
        // can be drawn for a theme that is not active.
        val currentTheme = theme ?: ThemeManager.getInstance().currentTheme
        var drawable: Drawable? = null
        if (currentTheme != null) {
            drawable = currentTheme.getDrawable("candidate", "candidate_icon_float_switch")
        }
        // Second choice, used when the theme has no dedicated float icon: the default icon is
        // tinted with the theme's color list for defaultColorKey and takes this item's highlighted
        // flag. If that list is missing too, drawable stays null.
        if (drawable == null && currentTheme != null) {
            val colorState = currentTheme.getColorStateList("candidate", defaultColorKey)
            if (colorState != null) {
                val tinted = TintedDrawable(getIconDrawable(context), colorState)
                drawable = tinted
                tinted.highlighted = highlighted
            }
        }
        // Only a themed or tinted icon is scaled; the plain fallback icon keeps its own size.
        if (drawable == null) {
            drawable = getIconDrawable(context)
        } else {
            if (isLargeScreen(context) && currentTheme !is DefaultTheme) {
                val originHeight = drawable.getIntrinsicHeight()
                // Zero height is skipped. Width is set to the scaled height, so the result is
                // square; e.g. height 48 with iconScale 1.5 gives 72x72.
                if (originHeight != 0) {
                    val targetSize = (originHeight * iconScale).toInt()
                    drawable = ViewUtil.scaleDrawable(drawable, targetSize, targetSize)
                }
            }
        }
        return drawable
    }

    override fun hasRedPoint(context: Context): Boolean {
        return false
    }

    /**
     * Unavailable in night mode (SmartConnectUtil.isNightMode()), whatever the floating state.
     */
    override fun isUnavailable(): Boolean = SmartConnectUtil.isNightMode()

    override fun onEvent(event: EventListener.EventType?) {}

    override fun isSelected(): Boolean = DragKeyboardController.getInstance().isEnabled()

    override fun setSelected(selected: Boolean) {

    }


    override fun onToolbarAction(
        view: View,
        controller: KeyboardActionListener,
        byKey: Boolean
    ) {
        toggleFloat()
    }

    override fun onHoverClick(v: View, byKey: Boolean) {
        if (!AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            toggleFloat()
        } else {
            AccessibilityUtils.announceText(v.getResources().getString(R.string.accessibility_not_support), v)
        }
    }

    companion object {
        @JvmStatic
        fun toggleFloat() {
            InputViewSwitcher.instance.hideClipboardPopup(false)
            // State is read before the switch, so isHide true means floating is on and this call
            // turns it off. That case passes mode 1, records "close" and logs "1"; the off case
            // passes mode 2, records "open" and logs "0".
            val isHide = DragKeyboardController.getInstance().isEnabled()
            KeyboardModeState.switchMode(if (isHide) 1 else 2, true, false)
            val event = StatisticEvent(201415)
            event.put(if (isHide) "close" else "open", "action")
            event.send()
            if (isHide) {
                EventLogger.logEvent(201235, "1")
            } else {
                EventLogger.logEvent(201235, "0")
            }
        }
    }
}
