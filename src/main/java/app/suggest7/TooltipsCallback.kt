package app.suggest7

import com.brirevel.kb.minovik.business.model.TopAppsTooltipsBean

/**
 * Told about the top-apps tooltip load: onStart when a fetch ends without data (failure), then the
 * cached bean (onTooltipLoaded) or the freshly fetched one (onTooltipRefreshed).
 */
interface TooltipsCallback {
    fun onStart()

    fun onTooltipLoaded(bean: TopAppsTooltipsBean?)

    fun onTooltipRefreshed(bean: TopAppsTooltipsBean?)
}
