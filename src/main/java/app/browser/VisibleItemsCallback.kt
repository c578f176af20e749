/*
 * Adapts a plain lambda to VisibleItemsListener by forwarding each visible-position list to it.
 */
package app.browser

class VisibleItemsCallback(
    private val callback: (List<Int>) -> Unit
) : VisibleItemsListener {

    override fun onVisibleItems(visibleItems: List<Int>) = callback(visibleItems)
}
