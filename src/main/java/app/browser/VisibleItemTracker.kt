/*
 * Watches a RecyclerView and, on each scroll, works out which adapter positions are visible and
 * hands them to a scheduler. Construction registers the tracker as scroll listener and adds an
 * attach listener that re-registers it and triggers an update after attach. Nothing is reported
 * until paused is set to false. With checkVisibility on, an item counts only if its view is shown
 * and more than half of it along the scroll axis is on screen; with it off, the layout manager's
 * whole first-to-last range is used.
 */
package app.browser

import android.graphics.Rect
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class VisibleItemTracker(
    val recyclerView: RecyclerView,
    listener: VisibleItemsCallback?
) : RecyclerView.OnScrollListener() {

    private val scrollDelegate: RecyclerView.OnScrollListener? = null
    var lastFirstPosition: Int = -1
    var lastLastPosition: Int = -1
    val itemsCallback: VisibleItemsListener?
    val scheduler = DebounceHandler()
    private var lastUpdateTimestamp = 0L
    var checkVisibility: Boolean = true
    // While paused, scrolling reports no visible items
    var paused = true

    /**
     * Registering here means constructing a tracker is enough to receive scroll callbacks, though
     * paused still blocks reports.
     */
    init {
        itemsCallback = listener
        lastUpdateTimestamp = System.currentTimeMillis()
        recyclerView.addOnScrollListener(this)
        recyclerView.addOnAttachStateChangeListener(ViewAttachListener(this))
    }

    /**
     * Returns without reporting when paused, with no layout manager, when no item passes the
     * visibility check or when the range falls outside the adapter's item count; an unsupported
     * layout manager throws.
     */
    fun updateVisibleItems() {
        if (paused) {
            return
        }
        val recyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager ?: return
        var first: Int
        var last: Int
        val orientation: Int

        if (layoutManager is LinearLayoutManager) {
            first = layoutManager.findFirstVisibleItemPosition()
            last = layoutManager.findLastVisibleItemPosition()
            orientation = layoutManager.orientation
        } else if (layoutManager is GridLayoutManager) {
            first = layoutManager.findFirstVisibleItemPosition()
            last = layoutManager.findLastVisibleItemPosition()
            orientation = layoutManager.orientation
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // Each span reports its own first and last position; sorting and taking the smallest
            // start and largest end gives the widest range, e.g. starts [4, 2] and ends [9, 11]
            // give 2..11.
            val lastStarts = IntArray(layoutManager.spanCount)
            val lastEnds = IntArray(layoutManager.spanCount)
            layoutManager.findFirstVisibleItemPositions(lastStarts)
            layoutManager.findLastVisibleItemPositions(lastEnds)
            lastStarts.sort()
            lastEnds.sort()
            first = lastStarts.first()
            last = lastEnds.last()
            orientation = layoutManager.orientation
        } else {
            // Any other layout manager type is rejected with an exception.
            throw IllegalArgumentException(
                String(
                    Base64.decode(
                        "Tm90IHN1cHBvcnQgdGhlIGxheW91dCBtYW5hZ2Vy\n",
                        Base64.DEFAULT
                    )
                )
            )
        }

        val visibleIndices: List<Int>
        if (checkVisibility) {
            // A position is kept only when its view exists, is VISIBLE, is shown and has some part
            // on screen.
            visibleIndices = (first..last).filter {
                val view: View? = recyclerView.layoutManager?.findViewByPosition(it)
                if (view != null &&
                    view.visibility == View.VISIBLE &&
                    view.isShown &&
                    view.getGlobalVisibleRect(Rect())
                ) {
                    // An item counts as visible when more than half of it is on screen
                    val rect = Rect()
                    val globalVisibleRect = view.getGlobalVisibleRect(rect)
                    // Only the axis matching the orientation is checked: a vertical item measured
                    // 200 px tall counts when more than 100 px of it is visible.
                    val vertical = orientation == RecyclerView.VERTICAL && rect.height() > view.measuredHeight / 2
                    val horizontal = orientation == RecyclerView.HORIZONTAL && rect.width() > view.measuredWidth / 2
                    globalVisibleRect && (vertical || horizontal)
                } else {
                    false
                }
            }
        } else {
            visibleIndices = (first..last).toList()
        }

        // With nothing visible, nothing is scheduled.
        if (visibleIndices.isEmpty()) {
            return
        }
        // Narrowed to the kept positions, which stay in ascending order from the range.
        first = visibleIndices.first()
        last = visibleIndices.last()

        val adapterCount = recyclerView.adapter?.itemCount ?: 0
        // Rejects a first of -1 or a last at or past the item count; a null adapter counts as zero
        // items, so nothing is scheduled.
        if (first in 0 until  adapterCount && last < adapterCount) {
            scheduler.schedule(VisibleItemsUpdate(this, visibleIndices))
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollDelegate?.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrollDelegate?.onScrolled(recyclerView, dx, dy)
        // Every scroll step recomputes visible items.
        updateVisibleItems()
    }
}
