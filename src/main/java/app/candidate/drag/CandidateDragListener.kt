/*
 * Drives drag and drop of menu items within one RecyclerView and between two of them. The same
 * listener is set on item views by setupDragTouch and on whole lists by attachDragListener, and
 * onDrag turns each platform DragEvent into calls on the DraggableItemAdapter hooks of the source
 * list and the list being hovered. A drag goes through the events in order: STARTED records the
 * source list, origin position and item; ENTERED moves a placeholder as items are crossed;
 * LOCATION drives auto-scroll; DROP commits a move or a transfer; ENDED restores visibility and
 * drops the references. The position fields and flags carry over from one event to the next, so
 * each branch relies on what earlier branches stored.
 */
package app.candidate.drag

import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.candidate.subcandidate.SubCandidateAdapter
import com.brirevel.kb.inputview.candidate.subcandidate.SubCandidateItemView
import com.brirevel.kb.util.DebugConfig
import app.candidate.menu.ToolbarMenuItem
import report.ErrorReporter
import candidate.toolbar.CandidateToolbarAdapter

class CandidateDragListener : View.OnDragListener {

    /**
     * Callbacks run with (true, originPosition) once a drag is set up and with (false,
     * originPosition) when it ends. attachDragListener appends an adapter's toggleListener on
     * every call and nothing here removes entries, so a callback added twice runs twice.
     */
    val listeners = ArrayList<(Boolean, Int) -> Unit>()

    // -------------------- 拖动控制标志 --------------------
    var dragInProgress = false
    /**
     * True while the drag is over the source list. It is set false when an item of another list is
     * first entered, and back to true on returning to the source or at ENDED. ENTERED picks its
     * branch from this flag.
     */
    var canReorder = true

    // -------------------- 位置追踪（初始值为 0）--------------------
    var originPosition = 0
    /**
     * Position the placeholder was last moved to, in whichever list is hovered; it starts at
     * originPosition and is the from-position of the next move. None of the four positions is
     * reset at ENDED, and STARTED overwrites only origin and hover.
     */
    var hoverPosition = 0
    /**
     * Position in the other list where the dragged item first appeared on entering it. It is
     * passed with hoverPosition to insertDraggedItem on a cross-list drop, and to
     * setItemVisible(…, false) on the target adapter when a drag ends without a drop.
     */
    var targetPosition = 0
    /**
     * Last source-list position entered. At ENDED after a drop, the source adapter's
     * clearDragState gets this value instead of originPosition.
     */
    var dropPosition = 0

    // -------------------- 拖拽来源相关对象（生命周期仅限一次拖拽）--------------------
    var draggedItem: ToolbarMenuItem? = null
    var sourceRecyclerView: RecyclerView? = null
    /**
     * List of the item view most recently entered; it is null until the first ENTERED of a drag
     * and again after ENDED. DROP compares it with sourceRecyclerView to choose between a move
     * within one list and a transfer.
     */
    var targetRecyclerView: RecyclerView? = null
    /**
     * Both adapters are re-read from their lists at ENTERED and DROP. They refer to the same
     * adapter while the drag stays in one list.
     */
    var sourceAdapter: DraggableItemAdapter<*>? = null
    var targetAdapter: DraggableItemAdapter<*>? = null

    // -------------------- 状态标志 --------------------
    var isCrossList = false

    // -------------------- 自动滚动 --------------------
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * At most one auto-scroll task is posted at a time. A new one is created only when this is
     * null, and it is removed and nulled when the item leaves the edge zones, on DROP and on
     * ENDED.
     */
    var autoScrollRunnable: AutoScrollRunnable? = null

    /**
     * Only events on item views are handled, meaning views that are not a RecyclerView and have a
     * parent. Each such event returns true, while anything else, including the lists themselves,
     * returns false.
     */
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        if (v != null && v !is RecyclerView && v.getParent() != null) {
            when (event?.action) {
                // ACTION_DRAG_STARTED is delivered to every listening view; dragInProgress lets
                // only the first one set up the drag.
                DragEvent.ACTION_DRAG_STARTED -> {
                    val draggedView = (event?.localState as? View)
                    if (draggedView == null) {
                        return true
                    }
                    // A view without a parent cannot name a source list. A second STARTED coming
                    // from another listening view must not overwrite the recorded source.
                    if (this.dragInProgress || draggedView.getParent() == null) {
                        return true
                    }
                    // VibratorHelper.enabled stays true until ENDED. setupDragTouch checks it, so
                    // a long press during this drag does not start another one.
                    VibratorHelper.enabled = true
                    this.sourceRecyclerView = draggedView.getParent() as RecyclerView
                    this.dragInProgress = true
                    this.sourceAdapter = (draggedView.getParent() as RecyclerView).adapter as? DraggableItemAdapter<*>
                    val adapter = this.sourceAdapter ?: return true
                    val draggedPosition = adapter.getPosition(draggedView)
                    // A negative position means the adapter could not place the view, and setup
                    // stops here.
                    if (draggedPosition < 0) {
                        return true
                    }
                    this.originPosition = draggedPosition
                    this.hoverPosition = draggedPosition
                    val item = this.sourceAdapter?.items?.getOrNull(draggedPosition)
                    // needsRefresh stays true on the item for the whole drag and is cleared at
                    // ENDED.
                    item?.needsRefresh = true
                    this.draggedItem = item
                    this.isCrossList = false
                    if (DebugConfig.DEBUG) {
                        val draggedParent = draggedView.parent
                        draggedView.toString()
                        draggedParent.toString()
                    }
                    val sourceAdapter = this.sourceAdapter
                    // Only a CandidateToolbarAdapter source gets onItemSelected at the start. A
                    // SubCandidateAdapter source gets it later, when its origin item is entered
                    // again.
                    if (sourceAdapter is CandidateToolbarAdapter) {
                        sourceAdapter.onItemSelected(this.originPosition)
                    }
                    // prepareDrag runs before the listeners hear of the start. For adapters linked
                    // through attachDragListener, the callback sets draggable to true and calls
                    // onStateChanged.
                    this.sourceAdapter?.prepareDrag()
                    val iterator = this.listeners.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().invoke(true, this.originPosition)
                    }
                    StatisticEvent(201433).send()
                    return true
                }
                // ACTION_DRAG_ENDED is sent to every view; the dragInProgress check makes
                // cleanup run once.
                DragEvent.ACTION_DRAG_ENDED -> {
                    if (!this.dragInProgress) {
                        return true
                    }
                    val autoScrollRunnable = this.autoScrollRunnable
                    if (autoScrollRunnable != null) {
                        this.handler.removeCallbacks(autoScrollRunnable)
                    }
                    this.autoScrollRunnable = null
                    if (DebugConfig.DEBUG) {
                        event?.result
                    }
                    this.dragInProgress = false
                    this.canReorder = true
                    this.targetRecyclerView = null
                    // Without a drop (isCrossList false), the placeholder at targetPosition in the
                    // last entered list is hidden. This happens, for example, when the drag ends
                    // without a drop on an item view.
                    if (!this.isCrossList) {
                        val targetAdapter = this.targetAdapter
                        if (targetAdapter != null) {
                            targetAdapter.setItemVisible(this.targetPosition, false)
                        }
                    }
                    val toolbarMenuItem = this.draggedItem
                    if (toolbarMenuItem != null) {
                        toolbarMenuItem.needsRefresh = false
                    }
                    VibratorHelper.enabled = false
                    val sourceAdapter = this.sourceAdapter
                    if (sourceAdapter != null) {
                        // After a drop the source is cleared at dropPosition, the last source
                        // position entered; otherwise it is cleared at originPosition. Example:
                        // origin 2, entered 4, then dropped gives clearDragState(4).
                        sourceAdapter.clearDragState(if (this.isCrossList) this.dropPosition else this.originPosition)
                    }
                    // A separate target list is cleared at hoverPosition. When both lists share
                    // one adapter, only the source call above clears it.
                    if (this.sourceAdapter != this.targetAdapter) {
                        val targetAdapter = this.targetAdapter
                        if (targetAdapter != null) {
                            targetAdapter.clearDragState(this.hoverPosition)
                        }
                    }
                    // The false callback runs after both adapters are cleared, and originPosition
                    // still holds this drag's start.
                    val iterator = this.listeners.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().invoke(false, this.originPosition)
                    }
                    this.isCrossList = false
                    this.sourceAdapter = null
                    this.targetAdapter = null
                    this.sourceRecyclerView = null
                    this.draggedItem = null
                    return true
                }
                // ACTION_DRAG_ENTERED on an item view. Errors here are reported, and the
                // event still returns true.
                DragEvent.ACTION_DRAG_ENTERED -> {
                    // Without a recorded source the drag was not set up by STARTED, so entries are
                    // ignored.
                    val sourceRecyclerView = this.sourceRecyclerView ?: run {
                        if (DebugConfig.DEBUG) {
                            this.sourceRecyclerView.toString()
                            v.toString()
                        }
                        return true
                    }
                    try {
                        val parent = v.parent
                        val recyclerView = parent as? RecyclerView
                        val adapter = recyclerView?.adapter
                        val draggableAdapter = adapter as? DraggableItemAdapter<*>
                        if (draggableAdapter == null) {
                            return true
                        }
                        // sourceAdapter is refreshed from the source list on each entry.
                        this.sourceAdapter = sourceRecyclerView.adapter as? DraggableItemAdapter<*>
                        val enteredPosition = draggableAdapter.getPosition(v)
                        if (enteredPosition < 0) {
                            return true
                        }
                        if (DebugConfig.DEBUG) {
                            sourceRecyclerView == v.parent
                            v.toString()
                        }
                        // There are three cases: in the source list, first entry into another list
                        // (canReorder still true), and movement within that other list.
                        if (v.parent == sourceRecyclerView) {
                            // Still in the source list, the placeholder moves from hoverPosition
                            // to the entered item. Example: origin 2 and hover 2, then entering 4
                            // calls moveAcross(2, 4, 2, item, false), and hover and dropPosition
                            // both become 4.
                            if (this.canReorder) {
                                if (this.hoverPosition < 0) {
                                    return true
                                }
                                if (enteredPosition == this.originPosition) {
                                    val sourceAdapter = this.sourceAdapter
                                    if (sourceAdapter is SubCandidateAdapter) {
                                        sourceAdapter.onItemSelected(this.originPosition)
                                    }
                                }
                                draggableAdapter.moveAcross(this.hoverPosition, enteredPosition, this.originPosition, this.draggedItem, false)
                                if (DebugConfig.DEBUG) {
                                    v.parent.toString()
                                }
                            } else {
                                // Returning from another list, targetAdapter still names that list
                                // because it is reassigned only after this branch. Its placeholder
                                // at targetPosition is hidden first, then the source is moved from
                                // originPosition with reset true.
                                val targetAdapter = this.targetAdapter
                                if (targetAdapter != null) {
                                    targetAdapter.setItemVisible(this.targetPosition, false)
                                }
                                draggableAdapter.moveAcross(this.originPosition, enteredPosition, this.originPosition, this.draggedItem, true)
                                this.canReorder = true
                                if (DebugConfig.DEBUG) {
                                    v.parent.toString()
                                }
                            }
                            this.canReorder = true
                            this.hoverPosition = enteredPosition
                            this.dropPosition = enteredPosition
                        } else if (this.canReorder) {
                            // On first entry into another list, the source's origin item is shown
                            // again, and the entered list starts its own drag state at the entered
                            // position, which is kept as targetPosition. Example: entering item 1
                            // gives targetPosition 1, hoverPosition 1 and canReorder false.
                            val sourceAdapter = this.sourceAdapter
                            if (sourceAdapter != null) {
                                sourceAdapter.setItemVisible(this.originPosition, true)
                            }
                            draggableAdapter.prepareDrag()
                            draggableAdapter.startDragAt(enteredPosition, this.draggedItem)
                            this.targetPosition = enteredPosition
                            this.canReorder = false
                            this.hoverPosition = enteredPosition
                            if (DebugConfig.DEBUG) {
                                v.parent.toString()
                            }
                        } else {
                            // Inside the other list the placeholder moves only when a different
                            // item is entered. Example: hover 1, then entering 3 calls
                            // moveAcross(1, 3, origin, item, false).
                            if (this.hoverPosition != enteredPosition) {
                                draggableAdapter.moveAcross(this.hoverPosition, enteredPosition, this.originPosition, this.draggedItem, false)
                                this.hoverPosition = enteredPosition
                                if (DebugConfig.DEBUG) {
                                    v.parent.toString()
                                }
                            }
                        }
                        // The entered list becomes the target in every case, after the branches
                        // above have used the previous target.
                        val targetView = v.parent
                        val targetRecyclerView = targetView as? RecyclerView
                        this.targetAdapter = (targetRecyclerView?.adapter as DraggableItemAdapter<*>)
                        this.targetRecyclerView = v.parent as RecyclerView
                    } catch (e: Exception) {
                        ErrorReporter.report("com/brirevel/kb/inputview/drag/CandidateListDragListener", "onDrag", e)
                        if (DebugConfig.DEBUG) {
                            e.message
                        }
                    }
                    return true
                }
                // ACTION_DRAG_EXITED: positions stay as they were until the next entry.
                DragEvent.ACTION_DRAG_EXITED -> {
                    if (DebugConfig.DEBUG) {
                        v.parent == sourceRecyclerView
                        v.toString()
                    }
                    return true
                }
                // ACTION_DRAG_LOCATION. Auto-scroll applies only to SubCandidateItemView
                // items.
                DragEvent.ACTION_DRAG_LOCATION -> {
                    val parent = v.parent
                    val recyclerView = parent as? RecyclerView ?: return true
                    if (v is SubCandidateItemView) {
                        val rv = recyclerView
                        val pos = IntArray(2)
                        rv.getLocationOnScreen(pos)
                        val rvTop = pos[1]
                        val rvBottom = pos[1] + rv.height
                        val itemPos = IntArray(2)
                        v.getLocationOnScreen(itemPos)
                        val itemTop = itemPos[1]
                        val itemBottom = itemPos[1] + v.height
                        // The edge zone is one thirtieth of the list height, by integer division:
                        // a 600 px list gives 20 px, and a list under 30 px gives 0. The test uses
                        // the hovered item's edges on screen, not the finger position.
                        val scrollMargin = rv.height / 30
                        // Upward scrolling uses the negative value, paired with
                        // canScrollVertically(-1). An existing task is kept, whatever its
                        // direction, until the item leaves both zones.
                        if (itemTop < rvTop + scrollMargin && rv.canScrollVertically(-1)) {
                            if (this.autoScrollRunnable == null) {
                                val runnable = AutoScrollRunnable(recyclerView, -30, this)
                                this.autoScrollRunnable = runnable
                                this.handler.post(runnable)
                            }
                        } else if (itemBottom > rvBottom - scrollMargin && rv.canScrollVertically(1)) {
                            if (this.autoScrollRunnable == null) {
                                val runnable = AutoScrollRunnable(recyclerView, 30, this)
                                this.autoScrollRunnable = runnable
                                this.handler.post(runnable)
                            }
                        } else {
                            // Outside both zones, or when the list cannot scroll further that way,
                            // the task is stopped and cleared so that a later edge hit can post a
                            // new one.
                            val runnable = this.autoScrollRunnable
                            if (runnable != null) {
                                this.handler.removeCallbacks(runnable)
                            }
                            this.autoScrollRunnable = null
                        }
                    }
                    return true
                }
                // ACTION_DROP. isCrossList is set for any drop carrying an item, whether in
                // the same list or another.
                DragEvent.ACTION_DROP -> {
                    val sourceRecyclerView = this.sourceRecyclerView ?: return true
                    val autoScrollRunnable = this.autoScrollRunnable
                    if (autoScrollRunnable != null) {
                        this.handler.removeCallbacks(autoScrollRunnable)
                    }
                    this.autoScrollRunnable = null
                    // Both adapters are re-read from the lists. targetAdapter is null when no item
                    // has been entered since STARTED.
                    this.sourceAdapter = sourceRecyclerView.adapter as? DraggableItemAdapter<*>
                    this.targetAdapter = this.targetRecyclerView?.adapter as? DraggableItemAdapter<*>
                    val draggedItem = this.draggedItem
                    if (draggedItem != null) {
                        this.isCrossList = true
                        if (DebugConfig.DEBUG) {
                            this.sourceRecyclerView == v.parent
                            event?.result
                        }
                        // In the same list, a single moveWithin goes from originPosition to the
                        // last hover position.
                        if (this.targetRecyclerView == this.sourceRecyclerView) {
                            val targetAdapter = this.targetAdapter
                            if (targetAdapter != null) {
                                targetAdapter.moveWithin(this.originPosition, this.hoverPosition, draggedItem)
                            }
                        } else {
                            // Across lists, the item is removed from the source at originPosition
                            // and inserted in the target using both the first-entered and the
                            // last-hovered positions. Example: origin 2, targetPosition 1 and
                            // hover 3 give removeDraggedItem(2) then insertDraggedItem(1, 3,
                            // item).
                            val sourceAdapter = this.sourceAdapter
                            if (sourceAdapter != null) {
                                sourceAdapter.removeDraggedItem(this.originPosition)
                            }
                            val targetAdapter = this.targetAdapter
                            if (targetAdapter != null) {
                                val insertedItem = targetAdapter.insertDraggedItem(this.targetPosition, this.hoverPosition, draggedItem)
                                val sourceAfterInsert = this.sourceAdapter
                                // For a SubCandidateAdapter source, a non-null item returned by
                                // the insert is put at the head of its items.
                                if (sourceAfterInsert is SubCandidateAdapter && insertedItem != null) {
                                    val subItems = sourceAfterInsert.items
                                    if (subItems != null) {
                                        subItems.add(0, insertedItem)
                                        if (sourceAfterInsert.itemCount > 0) {
                                            sourceAfterInsert.notifyItemInserted(1)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return true
                }
                else -> {
                    return true
                }
            }
        }
        v.toString()
        return false
    }
}
