package app.privacy2

import app.ApiConfig
import app.App
import app.net.HttpClient
import app.prefs.process.PrefUtils
import keys.PrefKeys
import org.json.JSONObject
import report.ErrorReporter

/**
 * Fetches the languages the translate service offers ({"source": [...], "target": [...]}, each
 * entry a TranslateSupportLangBean) when the stored lists are missing or a week old, and stores
 * both lists with the time of the fetch. The banner and the language dialog read them from there.
 */
class TranslateErrorTask : Runnable {
    override fun run() {
        try {
            val body = HttpClient.get(ApiConfig.ApiUrls.translateUrl + "/lang") ?: return
            val json = JSONObject(body)
            val source = json.optJSONArray("source") ?: return
            val target = json.optJSONArray("target") ?: return
            val app = App.getInstance()
            PrefUtils.putString(app, PrefKeys.prefGroup, "key_translate_support_source_lang", source.toString())
            PrefUtils.putString(app, PrefKeys.prefGroup, "key_translate_support_target_lang", target.toString())
            PrefUtils.putLong(System.currentTimeMillis(), app, "key_translate_support_lang_request_suceed_time")
            // The next show() reloads the lists from the stored values.
            TranslateManager.sourceLangs = null
            TranslateManager.targetLangs = null
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/translate/TranslateHelper", "requestSupportLang", e)
        }
    }
}
