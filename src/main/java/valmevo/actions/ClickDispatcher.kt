/*
 * Dispatches view clicks by type. Type 0 is the suggestion view's close button: it hides the
 * prompt, appends the click time to a JSON list kept in preferences, refreshes the view and sends
 * an event. Any other type logs an event and dismisses the dialog referenced by the
 * LanguageSwitchDialog target.
 */
package valmevo.actions

import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import app.dialog.LanguageSwitchDialog
import ui.adprompt.AdPromptHelper
import app.input.GlobalState
import prefs.PrefConstants
import app.prefs.process.PrefUtils
import report.ErrorReporter

class ClickDispatcher(
    val target: Any,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val suggestionView = target as SuggestionView

                // Lazily create the shared prompt manager
                if (AdPromptHelper.instance == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating an instance.
                    synchronized(AdPromptHelper::class.java) {
                        if (AdPromptHelper.instance == null) {
                            AdPromptHelper.instance = AdPromptHelper()
                        }
                    }
                }
                val promptManager = AdPromptHelper.instance!!
                promptManager.promptView?.hide()

                // Append the time of this close click to the stored history
                val clickTimestamps: MutableList<Long> = (try {
                    // An empty stored string makes Gson return null, and malformed text throws;
                    // both end in a new empty list. Example: "[5,9]" becomes [5, 9, now].
                    Gson().fromJson<MutableList<Long>>(
                        PrefUtils.getString(
                            GlobalState.appContext,
                            PrefConstants.FILE_NAME,
                            "key_global_search_sug_close_click",
                            ""
                        ),
                        object : TypeToken<MutableList<Long>>() {}.type
                    )
                } catch (e: Throwable) {
                    ErrorReporter.report("com/brirevel/kb/inputview/valmevo/ValmeVoUtils", "recordCloseBtnClick", e)
                    null
                }) ?: ArrayList()
                clickTimestamps.add(System.currentTimeMillis())
                PrefUtils.saveString(
                    GlobalState.appContext,
                    "key_global_search_sug_close_click",
                    Gson().toJson(clickTimestamps)
                )

                // The refresh follows the save, so the new click is stored by the time the view
                // updates.
                suggestionView.updateSuggestionView()
                StatisticEvent(201496).send()
            }


            else -> {
                val dialog = target as LanguageSwitchDialog
                EventLogger.logEvent(101431, null)
                // A missing or cleared reference dismisses nothing, but the event is still logged.
                dialog.dialogRef?.get()?.dismiss()
            }
        }
    }
}
