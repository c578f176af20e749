package app.browser

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands each adapter position shown in [recyclerView] to [onVisible] when a scroll comes to rest,
 * or when [notifyVisibleItems] is called.
 */
class VisibleItemListener(
    private val recyclerView: RecyclerView,
    private val onVisible: (Int) -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyVisibleItems()
        }
    }

    fun notifyVisibleItems() {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first < 0 || last < first) return
        for (position in first..last) {
            onVisible(position)
        }
    }
}
