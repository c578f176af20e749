package com.brirevel.kb.minovik.business

import android.content.Context
import app.App
import app.util.CountryDetector
import config.AppConfig2
import java.util.Locale

/** Decides where the top-apps ranking may show. */
object TopAppsHelper {
    private const val KEYBOARD_RANK = "keyboard_rank"

    /**
     * On only for the configured "COUNTRY:kbLang" pairs, e.g. "ID:in" for an Indonesian user
     * typing with the Indonesian keyboard.
     */
    @JvmStatic
    fun isTopAppsEnabled(): Boolean {
        val country = CountryDetector.getCountry(App.getInstance()).uppercase(Locale.ROOT)
        val language = Locale.forLanguageTag(AppConfig2.getImeInfo().localeTag.replace('_', '-')).language
        return TopAppsFeatureConfig.getConfig().countryAndKbLangList.contains("$country:$language")
    }

    /** True when the panel shown last was the keyboard's own ranking panel. */
    @JvmStatic
    fun isRankDefaultPanel(context: Context): Boolean =
        TopAppsLocalState.getLastShownPanel(context) == KEYBOARD_RANK
}
