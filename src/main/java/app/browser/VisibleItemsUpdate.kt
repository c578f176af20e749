package app.browser

/**
 * Hands one batch of visible positions to the tracker's listener, unless the range is the one
 * reported last time.
 */
class VisibleItemsUpdate(
    private val tracker: VisibleItemTracker,
    private val visibleIndices: List<Int>
) : Runnable {

    override fun run() {
        val first = visibleIndices.first()
        val last = visibleIndices.last()
        if (first == tracker.lastFirstPosition && last == tracker.lastLastPosition) {
            return
        }
        tracker.lastFirstPosition = first
        tracker.lastLastPosition = last
        tracker.itemsCallback?.onVisibleItems(visibleIndices)
    }
}
