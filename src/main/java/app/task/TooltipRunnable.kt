package app.task

import app.suggest7.TooltipsCallback
import com.brirevel.kb.minovik.business.model.TopAppsTooltipsBean

/** Hands a tooltip bean to the listener: type 1 a cached one, type 2 a freshly fetched one. */
class TooltipRunnable(
    private val type: Int,
    private val listener: TooltipsCallback?,
    private val bean: TopAppsTooltipsBean?
) : Runnable {
    override fun run() {
        if (type == 1) {
            listener?.onTooltipLoaded(bean)
        } else {
            listener?.onTooltipRefreshed(bean)
        }
    }
}
