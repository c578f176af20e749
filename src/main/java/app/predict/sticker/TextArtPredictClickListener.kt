/*
 * Handles a tap on a text-art suggestion. It records the art under the keyword in the predict
 * helper, closes the popup with animation, and sends the art's text to the IME's action listener.
 * Each tap that passes the throttle is then logged.
 */
package app.predict.sticker

import android.view.View
import app.candidate.control.InputViewSwitcher
import app.inputlogic.InputLogic
import app.prefs.process.PrefUtils
import com.brirevel.kb.LatinIME
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.inputview.convenient.aa.AABean
import com.brirevel.kb.util.ClickThrottle
import predict.tasks.PredictEntry2
import globals.AppGlobals
import app.requestid.InputSession

class TextArtPredictClickListener (
    val keyword: String,
    val aaBean: AABean,
    val predictPopupWindow: StickerPredictPopupWindow,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Taps that ClickThrottle reports as too fast for 200 are ignored entirely, including the
        // log event.
        if (ClickThrottle.isFastClick(200)) {
            return
        }
        val viewSwitcher: InputViewSwitcher = InputViewSwitcher.instance
        val helper = viewSwitcher.predictHelper
        if (helper != null) {
            val text = aaBean.text
            val records = helper.predictRecords
            records.remove(keyword)
            // The text-art record keeps the art text in the third slot with null in the second,
            // the reverse of the sticker record.
            records.put(keyword, PredictEntry2("text_art", null, text))
        }
        predictPopupWindow.dismissPopup(true)
        val ime: LatinIME? = viewSwitcher.ime
        if (ime != null) {
            InputSession.start()
            ime.inputController.clearSuggestions()
            (ime.inputController as InputLogic).getComposingState().reset()
            ime.controller.actionListener.onTextInput(0, aaBean.text)
        }
        // The event is logged even when no IME is attached. For keyword "hi" with uploading
        // enabled it reads "hi|package|text"; otherwise it reads "|package|text".
        EventLogger.logEvent(201200, (if (keyword.isNotEmpty() && PrefUtils.getBoolean(AppGlobals.appContext, "key_sticker_predict_keyword_is_upload", false)) "$keyword|" else "|")
            + viewSwitcher.getCurrentPackageName() + "|" + aaBean.text)
    }
}
