/*
 * Rebuilds the predictor's tag index of text-art entries. It loads the suggestion data, then for
 * each entry with a non-empty predictTag, splits that tag on commas and adds the entry under every
 * piece, lowercased with the root locale. Entries without tags are skipped.
 */
package predict.tasks

import android.text.TextUtils
import globals.AppGlobals
import app.suggestion.SuggestionUtils
import com.brirevel.kb.inputview.convenient.aa.AABean
import com.brirevel.kb.predict.TextArtPredictStore
import com.brirevel.kb.util.DebugConfig
import java.util.Locale
import java.util.concurrent.Callable

class AaPredictIndexTask(
    private val predictor: TextArtPredictStore
) : Callable<Unit> {

    override fun call() {
        val store = SuggestionUtils.instance
        val context = AppGlobals.context
        store.load(context)

        val source: HashMap<String, MutableList<AABean>> = store.dataMap
        val indexMap: HashMap<String, MutableList<AABean>> =
            predictor.indexMap
        // Cleared in place, so keys from an earlier run don't remain in the predictor's map.
        indexMap.clear()

        for ((_, list) in source.entries) {
            for (bean in list) {
                if (TextUtils.isEmpty(bean.predictTag)) {
                    continue
                }

                val tags = bean.predictTag
                    .split(Regex(","))

                // Pieces aren't trimmed and empty pieces are kept: "Happy, sad" indexes under
                // "happy" and " sad", and a tag listed twice adds the entry twice to that list.
                for (rawTag in tags) {
                    val key = rawTag.lowercase(Locale.ROOT)

                    val beans =
                        indexMap[key] ?: mutableListOf<AABean>().also {
                            indexMap[key] = it
                        }

                    beans.add(bean)
                }
            }
        }

        if (DebugConfig.DEBUG) {
            for ((key, value) in indexMap.entries) {
                key.toString()
                for (bean in value) {
                    bean.text
                }
            }
        }
    }
}
