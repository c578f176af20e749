package app.candidate.drag

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the list by step pixels each frame while an item is dragged in its edge band; it stops
 * once the listener drops it (autoScrollRunnable no longer this) or the list can't scroll further.
 */
class AutoScrollRunnable(
    private val recyclerView: RecyclerView,
    private val step: Int,
    private val listener: CandidateDragListener
) : Runnable {
    override fun run() {
        if (listener.autoScrollRunnable !== this || !recyclerView.canScrollVertically(step)) {
            return
        }
        recyclerView.scrollBy(0, step)
        listener.handler.postDelayed(this, 16L)
    }
}
