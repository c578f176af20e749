/*
 * Toolbar entry that switches the keyboard between mode 3 and mode 1, using
 * OneHandedManager.isActive to pick the direction. It is hidden in landscape, on an unfolded
 * foldable, in handwriting layout and when SmartConnectUtil reports night mode. setSelected does
 * nothing, and the selected state is derived from KeyboardModeState.
 */
package app.candidate.menu

import android.view.View
import app.App
import app.dorritec.KeyboardActionListener
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import app.keyboard.controls.OneHandedManager
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SmartConnectUtil
import app.util.DensityUtil

class OneHandedMenuItem : ToolbarMenuItem(
    R.string.item_one_handed_kb,
    R.drawable.miui_icn_onehand_menu,
    R.drawable.miui_icn_one_hand_toolbar,
    "oneHandedKb"
) {

    override val subKey = "sub_candidate_one_handed_kb"

    override fun isUnavailable(): Boolean {
        return DensityUtil.isLandscape(App.getInstance())
            || FoldableDeviceUtil.isFoldableUnfolded()
            || KeyboardModeState.isHandwriteLayout()
            || SmartConnectUtil.isNightMode()
    }

    override fun isSelected(): Boolean {
        // && binds tighter than ||, so a flip large screen alone maps the mode to 1. The result is
        // true only when keyboardMode is 3, oneHandedEnabled is off, the foldable is not unfolded
        // and the flip device is not in large-screen mode. For example, mode 3 with
        // oneHandedEnabled true maps to 1 and returns false.
        val mode = if ((KeyboardModeState.oneHandedEnabled
                || FoldableDeviceUtil.isFoldableUnfolded())
            && KeyboardModeState.keyboardMode == 3
            || FlipDeviceUtil.isFlipLargeScreen()
        ) {
            1
        } else {
            KeyboardModeState.keyboardMode
        }
        return mode == 3
    }

    override fun setSelected(selected: Boolean) {}

    override fun onToolbarAction(view: View, listener: KeyboardActionListener, diffCategory: Boolean) {
        val switcher = InputViewSwitcher.instance
        switcher.hideClipboardPopup(false)
        // An active one-handed state switches to mode 1, and an inactive one switches to mode 3.
        val mode = if (OneHandedManager.isActive()) 1 else 3
        KeyboardModeState.switchMode(mode, true, false)
        val event = StatisticEvent(201290)
        // isActive is read again after switchMode, so the logged value is whatever state that call
        // leaves behind.
        event.put(if (OneHandedManager.isActive()) "open" else "close", "isOpen")
        event.send()
    }
}
