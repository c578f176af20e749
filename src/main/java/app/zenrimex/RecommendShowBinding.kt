/*
 * Adapts a RecommendManager into a function that passes each position and item to
 * onRecommendItemShow.
 */
package app.zenrimex

import recommend.RecommendManager
import suggestion.SugItem

// 曝光绑定
class RecommendShowBinding(
    recommendManager: RecommendManager
) : (Int, SugItem) -> Unit {
    private val m = recommendManager
    override fun invoke(p1: Int, p2: SugItem) = m.onRecommendItemShow(p1, p2)
}
