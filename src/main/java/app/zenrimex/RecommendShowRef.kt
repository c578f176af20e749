/*
 * Exposes the given manager's onRecommendItemShow as a function value that takes a position and an
 * item.
 */
package app.zenrimex

import recommend.RecommendManager
import suggestion.SugItem

// 曝光函数引用
class RecommendShowRef(
    recommendManager: RecommendManager
) : (Int, SugItem) -> Unit {
    private val m = recommendManager
    override fun invoke(p1: Int, p2: SugItem) = m.onRecommendItemShow(p1, p2)
}
