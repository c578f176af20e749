/*
 * Refreshes the sticker keyword config. It skips when the last successful fetch was at most three
 * days ago; otherwise it fetches JSON and, only if the response is non-empty, records the success
 * time. It then parses the array and posts a StickerListUpdate to the candidate view.
 */
package predict.tasks

import android.text.TextUtils
import globals.AppGlobals
import app.prefs.process.PrefUtils
import app.util.JsonListParser
import com.brirevel.kb.predict.StickerPredictManager
import com.brirevel.kb.util.CandidateViewUtils
import java.util.concurrent.Callable
import org.json.JSONArray

class StickerConfigTask(
    private val predictor: StickerPredictManager
) : Callable<Unit> {

    override fun call() {

        // A missing timestamp reads as 0, so the first run always fetches.
        val lastSuccessTime = PrefUtils.getLong(
            0L,
            AppGlobals.context,
            "key_sticker_predict_config_req_suc"
        )

        // Fetch at most once every three days
        if (System.currentTimeMillis() - lastSuccessTime <= 3L * 24 * 60 * 60 * 1000) {
            return
        }

        val json = predictor.fetchKeywordConfig()
        if (TextUtils.isEmpty(json)) {
            return
        }

        PrefUtils.putLong(
            System.currentTimeMillis(),
            AppGlobals.context,
            "key_sticker_predict_config_req_suc"
        )

        // Parsing happens after the time is saved; a body that isn't a JSON array makes JSONArray
        // throw here.
        val list =
            JsonListParser.parseList(
                JSONArray(json),
                true,
                ""
            )

        CandidateViewUtils.post(
            StickerListUpdate(predictor, list)
        )
    }
}
