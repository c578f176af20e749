/*
 * Routes one click to one of three targets, chosen when the listener is built: clearing the search
 * panel's query, reloading the switch tools activity's switches, or collapsing a ranking
 * recommendation view. None of the branches touches the clicked view.
 */
package app.zenrimex

import android.view.View
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.debug.SwitchToolsActivity
import com.brirevel.kb.minovik.business.view.RankingRecommendationView
import service.ServiceLocator

class ActionClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // type fixes the target's class: 0 HalfZenriMex, 1 SwitchToolsActivity, anything else
        // RankingRecommendationView. A mismatched target throws ClassCastException.
        when (type) {
            0 -> {
                val panel = target as HalfZenriMex
                val editText = panel.getInputField()
                val text = editText?.getText()
                // Clearing runs only when the field holds text, so a click on an empty field sends
                // no reset and no query change. For example, with "ab" the input is reset, the
                // theme text is set to "", and the panel is told the query is now "".
                if (!text.isNullOrEmpty()) {
                    val serviceLocator = ServiceLocator.getInstance()
                    val themeManager = serviceLocator.themeManager
                    if (themeManager != null) {
                        themeManager.resetInput(100, true, 100, 0)
                    }
                    val serviceLocator2 = ServiceLocator.getInstance()
                    val themeManager2 = serviceLocator2.themeManager
                    if (themeManager2 != null) {
                        themeManager2.setText("")
                    }
                    panel.onQueryChanged("")
                }
                return
            }
            1 -> {
                val activity = target as SwitchToolsActivity
                activity.loadSwitches()
                return
            }
            else -> {
                val view = target as RankingRecommendationView
                RankingRecommendationView.defaultInt
                // The request flag is dropped before the collapse itself is applied.
                view.expandRequested = false
                view.setExpanded(false)
                return
            }
        }
    }
}
