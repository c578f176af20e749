package com.brirevel.kb.minovik.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.prefs.process.PrefUtils
import com.brirevel.kb.minovik.BusinessSugModel
import com.brirevel.kb.minovik.business.TopAppsLocalState
import keys.PrefKeys
import org.json.JSONArray
import org.json.JSONException

/**
 * The top-apps ranking panel: lists the apps of the default category last fetched for the keyboard
 * language (one title a row), the first rows while collapsed and all of them when expanded. A
 * panel bound from the native popup counts as a show of the native scene.
 */
class RankingRecommendationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        /** The category shown, and the rows shown while collapsed. */
        const val defaultInt = 5
        const val NATIVE_SCENE = "native_rank"
    }

    private var lang: String = ""
    private var fromNative = false
    var expandRequested = false
    private var expanded = false
    val apps = ArrayList<BusinessSugModel>()

    init {
        orientation = VERTICAL
    }

    fun setLang(language: String?) {
        lang = language ?: ""
    }

    fun setFromNative(native: Boolean) {
        fromNative = native
    }

    /** Reads the cached list of the language's default category and shows it. */
    fun bindData(countShow: Boolean) {
        apps.clear()
        val json = PrefUtils.getString(context, PrefKeys.PREF_NAME, "key_top_apps_list_${lang}_$defaultInt", "")
        if (!json.isNullOrEmpty()) {
            try {
                val array = JSONArray(json)
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    apps.add(BusinessSugModel().apply { parseData(item) })
                }
            } catch (e: JSONException) {
                apps.clear()
            }
        }
        if (countShow && fromNative) {
            TopAppsLocalState.updateNativePanelShownState(context, NATIVE_SCENE)
        }
        showRows()
    }

    fun setExpanded(expand: Boolean) {
        expanded = expand
        showRows()
    }

    private fun showRows() {
        removeAllViews()
        val count = if (expanded) apps.size else minOf(apps.size, defaultInt)
        for (i in 0 until count) {
            addView(TextView(context).apply { text = apps[i].title })
        }
    }
}
