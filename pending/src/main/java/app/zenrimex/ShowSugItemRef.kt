package app.zenrimex

import app.stats.SugStatReporter
import suggestion.SugItem

class ShowSugItemRef(
    private val receiver: SugStatReporter
) : Function2<Int, SugItem, Unit> {

    /**
     * Forwards position and item unchanged to the reporter given at construction.
     */
    override fun invoke(p1: Int, p2: SugItem) {
        receiver.showSugItem(p1, p2)
    }
}
