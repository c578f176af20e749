/*
 * Handles taps on toolbar item views. The ToolbarMenuItem comes from the view's tag, which
 * CandidateViewHolder.bindItem sets. Taps are ignored while the adapter is draggable and
 * VibratorHelper.enabled is set. Unavailable items show a throttled toast. Other items run
 * bindView with the IME action listener and report click statistics.
 */
package candidate.toolbar

import android.view.View
import android.widget.Toast
import app.candidate.control.InputViewSwitcher
import app.candidate.drag.CandidateStatistics
import app.candidate.drag.VibratorHelper
import app.candidate.menu.ToolbarMenuItem
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.ClickThrottle
import com.brirevel.kb.util.ToastHelper

class ItemClickListener(
    val itemView: View,
    val adapter: CandidateToolbarAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val tag = itemView.tag
        if (tag != null && tag is ToolbarMenuItem) {
            // While dragging is possible and vibration feedback is on, a tap does nothing, so drag
            // gestures do not also trigger the item.
            if ((!adapter.draggable || !VibratorHelper.enabled)) {
                val item: ToolbarMenuItem = tag as ToolbarMenuItem
                // When isUnavailable() is true, a toast is shown instead of the item's action.
                // ClickThrottle stops repeats within 500 ms from stacking toasts.
                if (item.isUnavailable()) {
                    if (!ClickThrottle.isFastClick(500L)) {
                        ToastHelper.getInstance()
                            .showToast(R.string.candidate_feature_not_available, Toast.LENGTH_SHORT)
                    }
                } else {
                    val inputViewSwitcher: InputViewSwitcher = InputViewSwitcher.instance
                    val ime: LatinIME? = inputViewSwitcher.ime
                    // Without an IME nothing runs and no click statistics are sent.
                    if (ime != null) {
                        // Whether InputViewSwitcher mode 0 is active is passed to bindView as its
                        // third argument.
                        val isKeyboardIfStubInflated: Boolean = inputViewSwitcher.isModeActive(0)
                        val keyboardActionListener = ime.controller.actionListener
                        item.bindView(itemView, keyboardActionListener, isKeyboardIfStubInflated)
                        CandidateStatistics.reportClick(item, "from_toolbar")
                        val event = StatisticEvent(201427)
                        event.put(item.menuId, "name")
                        event.put("toolbar", "location")
                        event.send()
                    }
                }
            }
        }
    }
}
