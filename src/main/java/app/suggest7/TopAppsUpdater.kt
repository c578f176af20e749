package app.suggest7

import android.content.Context
import app.App
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.minovik.business.TopAppsFeatureConfig
import com.brirevel.kb.minovik.business.model.TopAppsTooltipsBean
import app.prefs.process.PrefUtils
import app.util.TaskExecutor
import app.layoutswitch.KbdSwitchHelper
import com.google.gson.JsonObject
import com.bumptech.glide.Glide

object TopAppsUpdater {

    /**
     * Requests the tooltip icon only when both the feature switch and the guide bubble switch are
     * on.
     */
    @JvmStatic
    fun showTooltips(context: Context) {
        val config = TopAppsFeatureConfig.getConfig()
        if (!config.switch) {
            return
        }
        val config2 = TopAppsFeatureConfig.getConfig()
        if (!config2.guideBubbleSwitch) {
            return
        }
        App.getInstance()
        val languageCodes = AreaHelper.getLanguageCodes()
        val listener = object : TooltipsCallback {
            override fun onStart() {
            }

            // Both the cached and the network callbacks request the same icon.
            override fun onTooltipLoaded(bean: TopAppsTooltipsBean?) {
                Glide.with(context)
                    .load(bean?.icon)
                    .preload()
            }

            override fun onTooltipRefreshed(bean: TopAppsTooltipsBean?) {
                Glide.with(context)
                    .load(bean?.icon)
                    .preload()
            }
        }
        TaskExecutor.submit(
            TooltipsFetchTask(listener, languageCodes, false)
        )
    }

    @JvmStatic
    fun refreshCategoryList() {
        val config = TopAppsFeatureConfig.getConfig()
        if (!config.switch) {
            return
        }
        val lastCheckTime = PrefUtils.getLong(
            0L,
            App.getInstance(),
            "key_time_stamp_top_apps_category_list"
        )
        val timeSpan = System.currentTimeMillis() - lastCheckTime
        // 300000 ms is 5 minutes; refreshes inside that window are skipped.
        if (timeSpan < 300000) {
            return
        }
        App.getInstance()
        var languageCodes = AreaHelper.getLanguageCodes()
        if (languageCodes == null) {
            languageCodes = ""
        }
        val kbdLang: String = languageCodes
        // Once the category list came, the apps of each category are fetched and kept
        // (TopAppsListFetchTask) under the keyboard language, for the ranking panel.
        val listener = object : TopAppsCallback {
            override fun onStart() {
            }

            override fun onCategoryListLoaded(categories: List<*>) {
                for (category in categories) {
                    TaskExecutor.submit(
                        TopAppsListFetchTask((category as JsonObject).get("id").asInt, this, KbdSwitchHelper.getCurrentLanguage(), kbdLang)
                    )
                }
            }

            override fun onAppListLoaded(apps: List<*>?) {
            }
        }
        TaskExecutor.submit(
            FetchCategoryListTask(languageCodes, listener)
        )
        // The stamp is written when the task is queued, not when it finishes, so a failed fetch
        // still blocks a retry for 5 minutes.
        PrefUtils.putLong(
            System.currentTimeMillis(),
            App.getInstance(),
            "key_time_stamp_top_apps_category_list"
        )
    }
}
