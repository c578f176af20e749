/*
 * Reads the text around the cursor of the current input connection, sends it to the translate
 * endpoint and reports the outcome to a TranslateCallback. It runs as a Callable and posts every
 * callback and toast through CandidateViewUtils.runOnUiThread. Along the way it stores the source
 * text and the translated text on TranslateInput.instance.
 */
package app.privacy2

import com.brirevel.kb.common.statistic.EventLogger
import android.widget.Toast
import com.brirevel.kb.R
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.ToastHelper
import app.ApiConfig
import app.candidate.control.InputViewSwitcher
import app.network.NetworkConfig
import report.ErrorReporter
import router.AppRouterHolder
import service.ServiceLocator
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable

class TranslateTask(private val sourceLang: String, private val targetLang: String?, private val callback: TranslateInput.TranslateCallback) : Callable<Unit> {
    private val translateInput: TranslateInput

    init {
        this.translateInput = TranslateInput.instance
    }

    override fun call(): Unit {
        try {
            // With no IME or no input connection, the task returns without calling the callback.
            val ime = InputViewSwitcher.instance.ime
            if (ime != null) {
                val connection = ime.currentInputConnection
                if (connection != null) {
                    // Up to 1010 characters on each side of the cursor are read and joined, so the
                    // combined text can reach 2020 characters before trimming.
                    val before = connection.getTextBeforeCursor(1010, 0)
                    val after = connection.getTextAfterCursor(1010, 0)
                    var text = ""
                    if (before!!.length != 0) {
                        text = "" + before.toString()
                    }

                    if (after != null && after.length != 0) {
                        text = text + after.toString()
                    }

                    val trimText = text.trim()
                    // Empty or whitespace-only text ends with onError(1), and no request is sent.
                    if (trimText.length == 0) {
                        CandidateViewUtils.runOnUiThread { callback.onError(1) }
                        return
                    }

                    translateInput.sourceText = trimText
                    val reportSrc = (ServiceLocator.getInstance().skinProvider as AppRouterHolder).getReportTag()
                    // For example, 11 characters translated from "auto" to "en" are logged as
                    // "translate|auto|en|11|" followed by the report tag.
                    val report = "translate|" + this.sourceLang + "|" + targetLang + "|" + trimText.length + "|" + reportSrc
                    EventLogger.logEvent(201180, report)
                    var queryText = trimText
                    val queryLen = trimText.length
                    // Longer text keeps its first 1000 characters and shows a toast; the full
                    // trimmed text has already been stored as sourceText.
                    if (queryLen > 1000) {
                        val truncated = trimText.substring(0, 1000)
                        CandidateViewUtils.runOnUiThread {
                            ToastHelper.getInstance().show(R.string.translate_text_too_long, Toast.LENGTH_SHORT)
                        }
                        queryText = truncated
                    }

                    // The current time in milliseconds goes into the ts query parameter.
                    val ts = System.currentTimeMillis()
                    var encodedText: String?
                    try {
                        encodedText = URLEncoder.encode(queryText, StandardCharsets.UTF_8.toString())
                    } catch (e: Exception) {
                        ErrorReporter.report("com/brirevel/kb/translate/TranslateHelper", "translateText\$lambda\$6", e)
                        encodedText = queryText
                    }

                    val translatePath = ApiConfig.ApiUrls.translateUrl
                    val emfJsonUrl = translatePath + "?device=android&from=" + sourceLang + "&query=" + encodedText + "&to=" + targetLang + "&ts=" + ts + "&encrypt_ver=1"
                    // PlainStringRequest returns the body unchanged, so it is parsed as JSON here;
                    // an unsuccessful response ends with onError(4).
                    val response = NetworkConfig.HttpClients.performRequest(PlainStringRequest(emfJsonUrl))
                    if (!response.isSuccess()) {
                        CandidateViewUtils.runOnUiThread { callback.onError(4) }
                        return
                    }

                    val result = response.result as String?
                    val jo = JSONObject(result)
                    // optString yields an empty string when "content" is absent, and that empty
                    // string is still delivered through onTranslated.
                    val translatedText = jo.optString("content")
                    translateInput.translatedText = translatedText
                    CandidateViewUtils.runOnUiThread { callback.onTranslated(translatedText) }
                }
            }
        } catch (e: Exception) {
            // Any exception, including a body that is not valid JSON, is reported and ends with
            // onError(4).
            ErrorReporter.report("com/brirevel/kb/translate/TranslateHelper", "translateText\$lambda\$6", e)
            CandidateViewUtils.runOnUiThread { callback.onError(4) }
        }
        return
    }
}
