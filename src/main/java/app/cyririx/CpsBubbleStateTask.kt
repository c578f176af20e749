/*
 * Runs one of two background jobs, chosen by taskType, and casts target to match. Type 0 saves
 * CpsBubbleHelper's bubble state as JSON in preferences under cps_bubble_state. Any other type
 * loads the sticker keyword config from the cache or the manager, parses it as a list, and posts a
 * DispatchTask of kind 2 to the candidate view.
 */
package app.cyririx

import android.content.Context
import android.text.TextUtils
import app.media.AppDataUtil
import app.prefs.process.PrefUtils
import app.emoji.operation.DispatchTask
import com.brirevel.kb.minovik.cpsbudget.CpsBubbleHelper
import com.brirevel.kb.predict.StickerPredictManager
import com.brirevel.kb.util.CandidateViewUtils
import app.util.JsonListParser
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.Callable

internal class CpsBubbleStateTask(
    private val target: Any,
    private val taskType: Int,
) : Callable<Unit> {
    @Throws(JSONException::class)
    override fun call() {
        // target must be a Context for type 0 and a StickerPredictManager for every other type, or
        // the cast throws ClassCastException.
        when (taskType) {
            0 -> {
                PrefUtils.putString(
                    target as Context,
                    "cps_bubble_state",
                    CpsBubbleHelper.gson.toJson(CpsBubbleHelper.bubbleState)
                )
            }

            else -> {
                val manager = target as StickerPredictManager
                val json = AppDataUtil.getCacheString(
                    "key_sticker_predict_keyword_config",
                    ""
                )
                // An empty cached config falls back to fetchKeywordConfig. If that is empty too,
                // nothing is posted.
                val finalJson = if (TextUtils.isEmpty(json)) {
                    manager.fetchKeywordConfig()
                } else {
                    json
                }
                if (!TextUtils.isEmpty(finalJson)) {
                    // JSONArray throws JSONException on text that is not a JSON array, which is
                    // why call declares it.
                    CandidateViewUtils.post(
                        DispatchTask(
                            2,
                            manager,
                            JsonListParser.parseList(
                                JSONArray(finalJson),
                                true,
                                "",
                            )
                        )
                    )
                }
            }
        }
    }
}
