/*
 * Base adapter for lists whose items can be dragged within one list or into another.
 * setupDragTouch, called per item view, sets CandidateDragListener on the view and adds a touch
 * listener that, after a 500 ms hold, starts a platform drag carrying the item view as local
 * state. The listener then drives the abstract hooks declared here. attachDragListener puts the
 * listener on the whole list and subscribes toggleListener, so draggable follows each drag's start
 * and end. Neither method sets anything up unless the key_custom_toolbar_switch config is true.
 */
package app.candidate.drag

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.SwitchConfigs
import app.candidate.menu.EmptyMenuItem
import app.candidate.menu.ToolbarMenuItem
import candidate.toolbar.CandidateToolbarAdapter

abstract class DraggableItemAdapter<VH : DraggableItemAdapter.ItemViewHolder> : RecyclerView.Adapter<VH>() {

    var recyclerView: RecyclerView? = null

    var dragListener: CandidateDragListener? = null
    var draggable = false
    /**
     * Checked only when this adapter is a CandidateToolbarAdapter; other subclasses may start
     * drags without it.
     */
    var availeToDrag = false
    /**
     * Null counts as an empty list in getItemCount. Lookups use getOrNull, so out-of-range
     * positions give null.
     */
    var items: MutableList<ToolbarMenuItem?>? = null

    /** menuIds in order, snapshotted by prepareDrag; the list is rebuilt from it during a drag. */
    val listeners: MutableList<String> = ArrayList()

    // 拖拽开始/结束时同步 draggable 状态
    val toggleListener: (Boolean, Int) -> Unit = { enabled, _ ->
        if (draggable != enabled) {
            // Because the value is compared first, onStateChanged runs only on a real change, even
            // if this callback was registered more than once.
            draggable = enabled
            this.onStateChanged()
        }
    }

    override fun getItemCount(): Int {
        val it = items
        return if (it == null) 0 else it.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept only between attach and detach; it is null otherwise.
        this.recyclerView = recyclerView
    }

    abstract fun clearDragState(position: Int)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    open fun onStateChanged() {
    }

    /**
     * Must return a negative number for a view it cannot place; the listener then ignores that
     * event.
     */
    abstract fun getPosition(view: View?): Int

    /**
     * Called on a cross-list drop with the position first entered in this list and the last
     * hovered one. A non-null result is added to the head of a SubCandidateAdapter source's items.
     */
    abstract fun insertDraggedItem(position: Int, index: Int, item: ToolbarMenuItem): ToolbarMenuItem?

    abstract fun moveWithin(fromPosition: Int, toPosition: Int, item: ToolbarMenuItem)

    abstract fun removeDraggedItem(position: Int)

    abstract fun onItemSelected(position: Int)

    /**
     * reset is true only when a drag comes back to its source list from another list, and
     * fromPosition is then originPosition. The listener ignores the returned value.
     */
    abstract fun moveAcross(fromPosition: Int, toPosition: Int, originPosition: Int, item: ToolbarMenuItem?, reset: Boolean): Boolean

    abstract fun prepareDrag()

    abstract fun setItemVisible(position: Int, visible: Boolean)

    @SuppressLint("ClickableViewAccessibility")
    fun setupDragTouch(view: View, position: Int, listener: CandidateDragListener) {
        // With the switch off, the item's drag listener is removed and no touch listener is set
        // here.
        if (!SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
            view.setOnDragListener(null as View.OnDragListener?)
            return
        }
        // Shared by both lambdas: the down handler stores the touch point, and the long-press
        // handler passes it to the shadow builder.
        var startX = 0f
        var startY = 0f

        view.setVisibility(View.VISIBLE)
        view.setOnDragListener(listener)
        val context = view.getContext()
        val touchListener = DragTouchListener(
            context,
            { event, _ ->
                startX = event.x
                startY = event.y
            },
            { _, v ->
                val menuItems = items
                if (menuItems != null) {
                    // position is the one given when this was called, but the item is read from
                    // items when the hold fires.
                    val item = menuItems.getOrNull(position)
                    if (item != null && item !is EmptyMenuItem) {
                        if (item.visibleOnMenu) {
                            if (availeToDrag || this !is CandidateToolbarAdapter) {
                                // VibratorHelper.enabled is true while a drag is running, so a
                                // hold at that time starts nothing.
                                if (!VibratorHelper.enabled) {
                                    VibratorHelper.vibrate(longArrayOf(50L), intArrayOf(255))
                                    if (v != null) {
                                        v.setPressed(false)
                                        v.setAlpha(1f)
                                        v.invalidate()
                                        val dragShadowBuilder =
                                            VibratorHelper.DragShadowBuilder(
                                                v,
                                                startX.toInt(),
                                                startY.toInt(),
                                                item
                                            )
                                        // The clip label is the position as text, with one empty
                                        // item. The listener reads the dragged view from local
                                        // state, not from the clip.
                                        val clipData = ClipData(
                                            position.toString(),
                                            arrayOf<String?>("application/honorLibrary"),
                                            ClipData.Item("")
                                        )
                                        // View.startDrag is deprecated from API 24, so
                                        // startDragAndDrop is used there.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // view, the item view passed in, is the local state;
                                            // ACTION_DRAG_STARTED takes its parent list as the
                                            // source.
                                            v.startDragAndDrop(
                                                clipData,
                                                dragShadowBuilder,
                                                view,
                                                0
                                            )
                                        } else {
                                            v.startDrag(clipData, dragShadowBuilder, view, 0)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        view.setOnTouchListener(touchListener)
    }

    abstract fun startDragAt(position: Int, item: ToolbarMenuItem?): Boolean

    /**
     * A null listener changes nothing. With the switch off, the listener is stored but not set on
     * the list and toggleListener is not registered. Each call with the switch on appends
     * toggleListener again.
     */
    fun attachDragListener(listener: CandidateDragListener?, recyclerView: RecyclerView) {
        if (listener != null) {
            this.dragListener = listener
            if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
                val dragListener = this.dragListener
                if (dragListener != null) {
                    recyclerView.setOnDragListener(dragListener)
                    dragListener.listeners.add(this.toggleListener)
                }
            }
        }
    }

    abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindItem(position: Int)
    }

    /**
     * Replaces the detector's long press with its own timer: ACTION_DOWN records the point and
     * posts longPressRunnable after 500 ms, and ACTION_UP or ACTION_CANCEL removes it.
     */
    class DragTouchListener(
        context: Context,
        val onActionDown: (MotionEvent, View?) -> Unit,
        val onLongPress: (MotionEvent, View?) -> Unit,
    ) : View.OnTouchListener {

        var lastTouchedView: View? = null
        var lastEvent: MotionEvent? = null
        val gestureDetector: GestureDetector = GestureDetector(
            context,
            LongPressIgnoreListener()
        )
        val handler: Handler = Handler(Looper.getMainLooper())

        val longPressRunnable: Runnable = object : Runnable {
            override fun run() {
                // Runs with the last event and view seen by onTouch, not necessarily those of
                // ACTION_DOWN; with no event yet it does nothing.
                val event = this@DragTouchListener.lastEvent ?: return
                onLongPress(event, this@DragTouchListener.lastTouchedView)
            }
        }

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            this.lastTouchedView = v
            this.lastEvent = event
            // Moves do not cancel the timer, so
            // a 500 ms hold fires even if the finger slides.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    this.onActionDown(event, v)
                    this.handler.postDelayed(this.longPressRunnable, 500)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    this.handler.removeCallbacks(this.longPressRunnable)
                }
            }
            // The return value comes from the detector alone, so the timer runs whatever it
            // reports.
            val isTouchConsumed: Boolean = this.gestureDetector.onTouchEvent(event)
            return isTouchConsumed
        }
    }
}
