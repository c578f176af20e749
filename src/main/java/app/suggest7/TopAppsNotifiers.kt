package app.suggest7

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** Hands a parsed category list to the listener; a null listener (a plain refresh) is skipped. */
class TopAppsCategoryNotifier(private val listener: TopAppsCallback?, private val categories: List<*>) : Runnable {
    override fun run() {
        listener?.onCategoryListLoaded(categories)
    }
}

/** Hands the parsed apps of one category to the listener. */
class SugModelNotifier(private val listener: TopAppsCallback, private val apps: List<*>?) : Runnable {
    override fun run() {
        listener.onAppListLoaded(apps)
    }
}

/** The category list as the server sends it: one JSON object per category. */
class CategoryListTypeToken : TypeToken<ArrayList<JsonObject>>()

/** The cached category list, stored as the server sent it. */
class CategoryListCacheTypeToken : TypeToken<ArrayList<JsonObject>>()
