/*
 * Loads bubble data, either from the copy saved in preferences or from the network, and posts the
 * outcome to the candidate view. When useCache is set and a saved copy exists and parses, it posts
 * a CpsBubbleEvent and stops. A parse failure there is reported and falls through to the network.
 * A parsed network body is saved and posted as a PredictPopupTask of type 0. A body that fails to
 * parse posts a DeferredTaskRunnable, and an unsuccessful response posts a PanelActionRunnable.
 */
package app.cyririx

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleData
import com.brirevel.kb.util.CandidateViewUtils
import app.App
import app.ApiConfig
import app.network.NetworkConfig
import app.prefs.process.PrefUtils
import app.tasks.CpsBubbleEvent
import app.zenrimex.DeferredTaskRunnable
import app.PanelActionRunnable
import app.privacy2.PlainStringRequest
import keys.PrefKeys
import report.ErrorReporter
import java.util.concurrent.Callable

internal class LoadCpsBubbleTask(
    private val useCache: Boolean,
) : Callable<Unit> {

    override fun call() {
        val context = App.getInstance()
        var json = PrefUtils.getString(
            context,
            PrefKeys.prefFile,
            "key_cps_diversion_bubble_data",
            ""
        )
        // With useCache false or an empty saved string, the code goes straight to the network
        // request.
        if (useCache && json.isNotEmpty()) {
            try {
                val data = Gson().fromJson<CyriRixBubbleData>(
                    json,
                    object : TypeToken<CyriRixBubbleData>() {}.type
                )
                CandidateViewUtils.post(CpsBubbleEvent(1, null, data))
                // Returning here skips the network entirely, so a readable cached copy is never
                // refreshed by this call.
                return
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/minovik/cpsbudget/CyriRixBubbleManager",
                    "getCyriRixBubbleData\$lambda\$4",
                    e
                )
                e.printStackTrace()
            }
        }
        val url = ApiConfig.Urls.cyriRixBubbleUrl
        val resp = NetworkConfig.httpClient.performRequest(
            PlainStringRequest(url)
        )
        if (resp.isSuccessful()) {
            try {
                // The cast holds because PlainStringRequest returns the response body as raw text.
                json = resp.body as String
                val data = Gson().fromJson<CyriRixBubbleData>(
                    json,
                    object : TypeToken<CyriRixBubbleData>() {}.type
                )

                // The body is stored only after Gson has parsed it, so text that fails to parse
                // never replaces the saved copy.
                PrefUtils.putString(
                    App.getInstance(),
                    "key_cps_diversion_bubble_data",
                    json
                )
                CandidateViewUtils.post(PredictPopupTask(0, null, data))
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/minovik/cpsbudget/CyriRixBubbleManager",
                    "getCyriRixBubbleData\$lambda\$4",
                    e
                )
                e.printStackTrace()
                // This also catches a non-String body, which makes the cast above throw.
                CandidateViewUtils.post(DeferredTaskRunnable(null, 3))
            }
        } else {
            CandidateViewUtils.post(PanelActionRunnable(null, 4))
        }
    }
}
