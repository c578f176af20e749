package app.browser

/** Receives the adapter positions VisibleItemTracker finds on screen. */
interface VisibleItemsListener {
    fun onVisibleItems(visibleItems: List<Int>)
}
