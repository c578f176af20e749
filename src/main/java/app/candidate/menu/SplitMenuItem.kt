/*
 * Toggles the split keyboard. Each tap flips SplitKeyboardUtil.keySplitOpened and saves the new
 * value as a preference. When the flag really changes, it retunes the foldable threshold, drops
 * the cached device-type detection if the screen layout flag differs, and reloads the keyboard.
 * The icon is resolved the same way as the search item's, but uses the split icon. Selection
 * mirrors the flag, and setSelected does nothing.
 */
package app.candidate.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.AppConfigHolder
import app.ConfigManager
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import app.prefs.process.PrefUtils
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeManager
import app.util.DensityUtil
import app.util.ViewUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SplitKeyboardUtil
import tint.TintedDrawable
import helper.ImeInputHelper

class SplitMenuItem : ToolbarMenuItem(
    R.string.item_text_split_kb,
    R.drawable.icn_split_menu,
    R.drawable.icn_split_toolbar,
    "split"
) {

    override val subKey = "sub_candidate_split_kb"

    init {
        this.overrideKey = "candidate_split_switch"
    }

    override fun hasRedPoint(context: Context): Boolean {
        return false
    }

    override fun getThemedDrawable(theme: ThemeConfig?, context: Context, tintListKey: String?): Drawable? {
        val currentTheme = theme ?: ThemeManager.getInstance().currentTheme
        var drawable: Drawable? = currentTheme?.getDrawable("candidate", "candidate_icon_split_switch")
        if (drawable == null && currentTheme != null) {
            val tint = currentTheme.getColorStateList("candidate", tintListKey)
            if (tint != null) {
                val default = getIconDrawable(context)
                drawable = TintedDrawable(default, tint)
                drawable.highlighted = highlighted
            }
        }
        if (drawable == null) {
            drawable = getIconDrawable(context)
        } else if (isLargeScreen(context) && currentTheme !is DefaultTheme) {
            val intrinsicHeight = drawable!!.getIntrinsicHeight()
            if (intrinsicHeight != 0) {
                val scaled = (intrinsicHeight.toFloat() * iconScale).toInt()
                drawable = ViewUtil.scaleDrawable(drawable, scaled, scaled)
            }
        }
        return drawable
    }

    override fun getIconDrawable(context: Context): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, R.drawable.icn_split_menu, null)
    }

    override fun isSelected(): Boolean {
        return SplitKeyboardUtil.keySplitOpened
    }

    override fun onToolbarAction(view: View, listener: KeyboardActionListener, diffCategory: Boolean) {
        val switcher = InputViewSwitcher.instance
        switcher.hideClipboardPopup(false)
        // current is read before any write, and it also sets the logged action: true logs close,
        // and false logs open.
        val current = SplitKeyboardUtil.keySplitOpened
        val opened = !current
        PrefUtils.putBoolean(AppConfigHolder.getApplication(), "key_is_split_opened", opened)
        // The flag is read again after the preference write and compared with the new value.
        // Unless it changed in between, changed is true.
        val changed = SplitKeyboardUtil.keySplitOpened != opened
        SplitKeyboardUtil.keySplitOpened = opened
        if (changed) {
            // The threshold is 0.025 with the split open in landscape, 0.015 with it open in
            // portrait, and 0.06 with it closed.
            FoldableDeviceUtil.foldThreshold =
                if (SplitKeyboardUtil.keySplitOpened) {
                    if (DensityUtil.isLandscape(AppConfigHolder.getApplication())) 0.025f else 0.015f
                } else {
                    0.06f
                }
            val screenLayoutFlag = SplitKeyboardUtil.keySplitOpened
            // The device-type cache and foldableChecked are reset only when the layout flag
            // changes, so foldable detection runs again for the new layout.
            if (screenLayoutFlag != FoldableDeviceUtil.screenLayoutFlag) {
                FoldableDeviceUtil.deviceTypeCache = ""
                FoldableDeviceUtil.foldableChecked = false
            }
            FoldableDeviceUtil.screenLayoutFlag = screenLayoutFlag
            // Fails fast if the configured helper is missing or of another type
            ConfigManager.INSTANCE.config as ImeInputHelper
            // The keyboard reloads only when an IME is present, so the new split state and
            // thresholds are applied.
            switcher.ime?.reloadKeyboard()
        }
        // The statistic is sent on every tap, whether or not the flag changed.
        val event = StatisticEvent(201414)
        event.put(if (current) "close" else "open", "action")
        event.send()
    }

    override fun setSelected(selected: Boolean) {}
}
