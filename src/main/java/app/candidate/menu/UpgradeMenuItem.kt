/*
 * Sends the user to the store listing of this app from a toolbar tap or a hover click alike.
 * Unlike the other items, the hover path has no accessibility check. openStoreListing reports its
 * statistics, hides the keyboard window and starts a market details view for the app's own
 * package.
 */
package app.candidate.menu

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.App
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import app.candidate.control.InputViewSwitcher
import app.dorritec.KeyboardActionListener
import app.upgrade.UpgradeVersionManager

class UpgradeMenuItem : ToolbarMenuItem(
    R.string.item_text_upgrade,
    R.drawable.miui_icn_update_menu,
    R.drawable.miui_icn_update_toolbar,
    "upgrade"
) {
    override val subKey: String get() = "sub_candidate_upgrade"
    override fun onHoverClick(v: View, isFromHwKeyboard: Boolean) {
        openStoreListing(v)
    }

    override fun onToolbarAction(v: View, action: KeyboardActionListener, isFromHwKeyboard: Boolean) {
        openStoreListing(v)
    }

    companion object {
        @JvmStatic
        fun openStoreListing(v: View) {
            val inputViewSwitcher = InputViewSwitcher.instance
            inputViewSwitcher.hideClipboardPopup(false)
            if (UpgradeVersionManager.instance.shouldUpgrade()) {
                // 101318 is reported only when an upgrade is due; 101316 is always reported.
                StatisticHelper.report(101318, null)
            }
            StatisticHelper.report(101316, null)
            val pkgName = v.context.packageName
            if (!TextUtils.isEmpty(pkgName)) {
                val uri = Uri.parse("market://details?" + "id=" + pkgName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.android.vending")
                // Needed because the activity is started from the application context, not from an
                // Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val ime = inputViewSwitcher?.ime
                // The keyboard is hidden even if no activity is found below.
                ime?.hideWindow()
                val packageManager = App.getInstance().packageManager
                if (intent.resolveActivity(packageManager) != null) {
                    App.getInstance().startActivity(intent)
                } else {
                    // If the preferred store package cannot handle the URI, any app that can is
                    // tried; if none can, nothing opens.
                    intent.setPackage(null)
                    if (intent.resolveActivity(packageManager) != null) {
                        App.getInstance().startActivity(intent)
                    }
                }
            }
        }
    }
}
