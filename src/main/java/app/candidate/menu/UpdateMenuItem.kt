/*
 * Opens the download page of the current update offer. The first tap while the update red point is
 * showing clears it and, for a valid offer, stores a flag keyed by the offer code; code 12 gives
 * key_had_click_update_item_view_12. Every tap then opens the offer's URL if an offer exists and
 * reports two statistics, the second carrying the network type.
 */
package app.candidate.menu

import android.view.View
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.common.redpoint.RedPointManager
import com.brirevel.kb.common.statistic.StatisticHelper
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import app.net.HttpClient
import app.prefs.process.PrefUtils
import update.AppUpdateOffer

class UpdateMenuItem : ToolbarMenuItem(
    R.string.item_setting_text_update,
    R.drawable.miui_icn_update_menu,
    R.drawable.miui_icn_update_toolbar,
    "update",
) {
    override val subKey: String get() = "sub_candidate_update"
    override fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
        InputViewSwitcher.instance.hideClipboardPopup(false)
        val application = App.getInstance()
        val redPointManager = RedPointManager.instance
        if (redPointManager.shouldShowRedPoint(application, "subcandidate_mushroom_update")) {
            redPointManager.clearRedPoint(application, "subcandidate_mushroom_update")
            val updateBean = AppUpdateOffer.getUpdateInfo()
            if (AppUpdateOffer.isValid(updateBean)) {
                PrefUtils.putBoolean(application, "key_had_click_update_item_view_${updateBean.code}", true)
            }
        }
        // Fetched again and only checked for null, not with isValid.
        val updateBean = AppUpdateOffer.getUpdateInfo()
        if (updateBean != null) {
            AppUpdateOffer.openUrl(v.context, updateBean.url)
        }
        StatisticHelper.report(100763, null)
        StatisticHelper.reportWithValue(
            200686,
            HttpClient.getNetworkType(App.getInstance())
        )
    }
}
