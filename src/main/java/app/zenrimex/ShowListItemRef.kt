/*
 * Adapts the receiver's onRecommendItemShow to an (Int, SugItem) function, passing both arguments
 * through unchanged.
 */
package app.zenrimex

import recommend.RecommendManager
import suggestion.SugItem

class ShowListItemRef(
    private val receiver: RecommendManager
) : Function2<Int, SugItem, Unit> {

    override fun invoke(p1: Int, p2: SugItem) {
        receiver.onRecommendItemShow(p1, p2)
    }
}
