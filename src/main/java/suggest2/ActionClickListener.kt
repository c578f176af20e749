/*
 * Acts on a click in one of four ways picked by the type code fixed at construction, casting the
 * held target to the class that way needs, so a target that doesn't match its type throws
 * ClassCastException on click. Type 0 puts a suggestion title into the input, 1 closes a CyriRix
 * dialog and sends a statistic, 2 opens settings from the language switch dialog and closes it,
 * and any other value handles an ad's close button.
 */
package suggest2

import android.content.Intent
import android.view.View
import app.AppConfigHolder
import app.candidate.control.InputViewSwitcher
import app.cyririx.CyriRixDialog
import app.dialog.LanguageSwitchDialog
import ad.express.interstitial.AdBannerView
import ad.express.interstitial.AdEventListener
import com.minovik.business.data.sug.SugUtils
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogChecker
import com.brirevel.kb.settings.SettingsActivity
import suggestion.SugItem
import tracker.TrackerUtils
import startup.HideImeWindowTask
import startup.StartManager

class ActionClickListener(
    private val target: Any,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val sugItem = target as SugItem
                SugUtils.replaceInputText(sugItem.title)
            }
            1 -> {
                val dialog = target as CyriRixDialog
                dialog.dialog?.dismiss()
                // Clearing the field after dismissing leaves the holder without a dialog
                // reference.
                dialog.dialog = null
                val statisticEvent = StatisticEvent(201467)
                statisticEvent.put(CyriRixDialogChecker.recentPackages.first(), "package")
                statisticEvent.put(dialog.jumpInfo?.id, "id")
                statisticEvent.send()
            }
            2 -> {
                val dialog = target as LanguageSwitchDialog
                val intent = Intent(dialog.imeContext, SettingsActivity::class.java)
                val inputViewSwitcher = InputViewSwitcher.instance
                val packageName = inputViewSwitcher?.ime?.getCurrentInputEditorInfo()?.packageName
                // Typing inside this app needs only NEW_TASK, which starting from the input method
                // context requires; in any other app CLEAR_TASK is added so settings opens in a
                // fresh task.
                if (packageName == AppConfigHolder.getApplication().getPackageName()) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                intent.putExtra("SettingsActivity", "SettingsMainFragment")
                intent.putExtra("start_by_who", "lang_dialog")
                intent.putExtra("extra_entry_type", 1006)
                StartManager.startActivitySafely(dialog.imeContext, intent, HideImeWindowTask())
                EventLogger.logEvent(101430, null)
                // The dialog is dismissed only if the reference still yields one.
                val dialog2 = dialog.dialogRef?.get()
                dialog2?.dismiss()
            }
            else -> {
                val adBannerView = target as AdBannerView
                // Skip trackers are reported only for ad type 2 after its timer has started, but
                // the listener below is told of the click in every case.
                if (adBannerView.adType == 2 && adBannerView.timerStarted) {
                    adBannerView.adRequest?.let { TrackerUtils.report(it.getSkipTrackers()) }
                }
                (adBannerView.adListener as AdEventListener?)?.onViewEvent(10003, "event_action_click", adBannerView.closeButton)
            }
        }
    }
}
