/*
 * Handles a tap on a sticker suggestion. After throttling and logging, the entry sends its
 * prediction request. Only if that succeeds is the choice recorded in the predict helper under the
 * keyword, the popup closed with animation, and the IME's suggestions, composing state and shift
 * state reset.
 */
package app.predict.sticker

import android.view.View
import app.candidate.control.InputViewSwitcher
import app.inputlogic.InputLogic
import com.brirevel.kb.LatinIME
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.ClickThrottle
import predict.tasks.PredictEntry
import predict.tasks.PredictEntry2
import app.requestid.InputSession

class StickerPredictClickListener(
    val predictEntry: PredictEntry,
    val keyword: String,
    val predictPopupWindow: StickerPredictPopupWindow,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Taps that ClickThrottle reports as too fast for 200 are dropped before any logging.
        if (ClickThrottle.isFastClick(200)) {
            return
        }
        // Uses the same predict key as the 201197 impression event logged when the item is added.
        EventLogger.logEvent(201198, predictEntry.buildPredictKey())
        // A false result stops here, so no record is stored and the popup stays open.
        if (!predictEntry.requestPredict()) {
            return
        }
        val viewSwitcher: InputViewSwitcher = InputViewSwitcher.instance
        val helper = viewSwitcher.predictHelper
        if (helper != null) {
            val text = predictEntry.getKeyword()
            val records = helper.predictRecords
            records.remove(keyword)
            // The sticker record keeps the entry's keyword text in the second slot and null in the
            // third, the reverse of the text-art record.
            records.put(keyword, PredictEntry2("sticker", text, null))
        }
        predictPopupWindow.dismissPopup(true)
        val ime: LatinIME? = viewSwitcher.ime
        if (ime != null) {
            ime.inputController.resetState()
            InputSession.start()
            ime.inputController.clearSuggestions()
            val inputCoordinator = ime.inputController
            (inputCoordinator as InputLogic).getComposingState().reset()
            if (inputCoordinator != null) {
                // Shift state is refreshed from the auto-caps mode after the composing state has
                // been reset.
                viewSwitcher.updateShiftState(inputCoordinator.getAutoCapsMode())
            }
        }
    }
}
