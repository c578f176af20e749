package app.zenrimex

import recommend.RecommendManager
import suggestion.SugItem
import com.minovik.scene.gp.halfsugv2.GpSugUtils

object SugItemSelectHandler : Function2<Int, SugItem, Unit> {
    /**
     * Reports the item selection, then records the item's model as selected.
     */
    override fun invoke(p1: Int, p2: SugItem) {
        RecommendManager.onItemSelect(p1, p2)
        GpSugUtils.recordSelectedModel(p2)
    }
}
