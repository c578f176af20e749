package app.cyririx

import app.ApiConfig
import app.App
import app.net.HttpClient
import app.prefs.process.PrefUtils
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogChecker
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogData
import com.google.gson.Gson
import keys.PrefKeys
import org.json.JSONObject
import report.ErrorReporter

/**
 * Loads the CPS diversion dialog config into CyriRixDialogChecker.dialogData: from the stored copy
 * when useCache is set and one is stored, else from the server, whose data is then stored.
 */
class CyriRixDataLoader(private val useCache: Boolean) : Runnable {
    override fun run() {
        val context = App.getInstance()
        var json = PrefUtils.getString(context, PrefKeys.prefFile, KEY, "")
        if (!useCache || json.isEmpty()) {
            val answer = HttpClient.get(ApiConfig.Urls.cyriRixDialogUrl) ?: return
            try {
                val reply = JSONObject(answer)
                if (reply.optInt("errno", -1) != 0) return
                json = reply.optJSONObject("data")?.toString() ?: return
            } catch (e: Exception) {
                ErrorReporter.report("app/cyririx/CyriRixDataLoader", "run", e)
                return
            }
        }
        try {
            CyriRixDialogChecker.dialogData = Gson().fromJson(json, CyriRixDialogData::class.java)
            PrefUtils.putString(context, KEY, json)
        } catch (e: Exception) {
            ErrorReporter.report("app/cyririx/CyriRixDataLoader", "run", e)
        }
    }

    private companion object {
        const val KEY = "key_cps_diversion_dialog_data"
    }
}
