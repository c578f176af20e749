/*
 * Re-registers a tracker as scroll listener whenever its RecyclerView attaches and refreshes
 * visible items 500 ms later; detach undoes both.
 */
package app.browser

import android.view.View

internal class ViewAttachListener(
    private val tracker: VisibleItemTracker
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // Removing first avoids a second registration, since the tracker's init already adds
        // itself.
        tracker.recyclerView.removeOnScrollListener(tracker)
        tracker.recyclerView.addOnScrollListener(tracker)
        tracker.recyclerView.postDelayed({ tracker.updateVisibleItems() }, 500)
    }

    override fun onViewDetachedFromWindow(view: View) {
        // After detach, scroll callbacks stop and any pending update is dropped.
        tracker.recyclerView.removeOnScrollListener(tracker)
        tracker.scheduler.removeMessages(DebounceHandler.MSG_UPDATE)
    }
}
