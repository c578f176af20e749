package app.privacy2

import app.ApiConfig
import app.App
import app.net.HttpClient
import app.prefs.process.PrefUtils
import com.brirevel.kb.translate.request.TranslateSupportLangBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
            // The banner's language button and the dialog read the new lists at once.
            val type = object : TypeToken<ArrayList<TranslateSupportLangBean>>() {}.type
            TranslateManager.sourceLangs = Gson().fromJson(source.toString(), type)
            TranslateManager.targetLangs = Gson().fromJson(target.toString(), type)
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/translate/TranslateHelper", "requestSupportLang", e)
        }
    }
}
