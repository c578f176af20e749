package app.suggest7

import app.App
import app.prefs.process.PrefUtils
import keys.PrefKeys
import app.suggest3.DelayedTask
import com.google.gson.Gson
import com.brirevel.kb.util.CandidateViewUtils
import java.util.concurrent.Callable
import report.ErrorReporter

/**
 * Replays the category list cached by FetchCategoryListTask, without any network access.
 */
class CategoryListCacheLoader(
    private val callback: TopAppsCallback
) : Callable<Unit> {

    override fun call() {
        val json = PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "key_top_apps_category_list", "")
        // The empty default means nothing is cached yet. The callback then gets code 3, the same
        // code used for a corrupt cache.
        if (json.length > 0) {
            try {
                val gson = Gson()
                val sugList =
                    gson.fromJson(json, CategoryListCacheTypeToken().type)
                        as ArrayList<*>
                CandidateViewUtils.post(TopAppsCategoryNotifier(callback, sugList))
            } catch (e: Exception) {
                ErrorReporter.report(
                    "com/brirevel/kb/minovik/business/data/TopAppsDataManager",
                    "getTopAppsCategoryListCache\$lambda\$3",
                    e
                )
                e.printStackTrace()
                CandidateViewUtils.post(DelayedTask(callback, 3))
            }
        } else {
            CandidateViewUtils.post(DelayedTask(callback, 3))
        }
    }
}
