package app.zenrimex

import app.stats.SugStatReporter
import suggestion.SugItem
import com.minovik.scene.gp.halfsugv2.GpSugUtils

object SugFirstItemHandler : Function2<Int, SugItem, Unit> {
    /**
     * Reports the first-item stat, then records the item's model as selected.
     */
    override fun invoke(p1: Int, p2: SugItem) {
        SugStatReporter.handleFirstItem(p1, p2)
        GpSugUtils.recordSelectedModel(p2)
    }
}
