/*
 * Feeds toolbar menu items to a RecyclerView and rearranges them while the user drags icons in
 * custom-toolbar mode. Items live in the inherited `items` list, and empty slots hold
 * EmptyMenuItem placeholders, so most drag steps overwrite a slot instead of changing the list
 * size. The drag callbacks from DraggableItemAdapter change that list and then send the matching
 * notify call. prepareDrag snapshots menu ids into `listeners`, and moveAcross and setItemVisible
 * later rebuild the list from that snapshot through ToolbarItemFilter.fromNames. clearDragState
 * ends a drag by queuing InitTask type 0 to save the final order, and CandidateViewHolder draws
 * each slot and attaches ItemClickListener.
 */
package candidate.toolbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.SwitchConfigs
import app.candidate.drag.DraggableItemAdapter
import app.candidate.drag.VibratorHelper
import app.candidate.menu.EmojiItem
import app.candidate.menu.EmptyMenuItem
import app.candidate.menu.SearchMenuItem
import app.candidate.menu.ToolbarMenuItem
import app.util.TaskExecutor
import app.theme.ThemeManager
import app.toolbar.CandidateConfigManager
import app.toolbar.ToolbarItemFilter
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.candidate.CandidateItemViewV2
import com.brirevel.kb.inputview.candidate.subcandidate.SubCandidateItemView
import java.util.Objects
import kotlin.math.abs

class CandidateToolbarAdapter(val context: Context) : DraggableItemAdapter<DraggableItemAdapter.ItemViewHolder>() {
    /**
     * When true, bindItem sets GONE on every item view except EmojiItem and SearchMenuItem
     * entries.
     */
    var hideLast: Boolean = false
    /**
     * Width written into every item view's layout params in onBindViewHolder.
     */
    var itemWidth: Int = 0
    /**
     * Width of the rounded background that bindItem shows in custom-toolbar drag mode.
     */
    var itemIconWidth: Int = 0
    /**
     * Invoked after an insert at position 0 in startDragAt and after each non-trash moveAcross
     * whose target is not a placeholder.
     */
    var onFirstItemChanged: (() -> Unit)? = null
    /**
     * Applied to scaleX and scaleY in bindItem only when it differs from 1.0f.
     */
    var scale: Float = 1.0f

    /**
     * Returns 0 for placeholders and for items whose needsRefresh was set by onItemSelected, and 1
     * otherwise; an out-of-range position gives a null item, and both checks then pass, so it
     * returns 1.
     */
    override fun getItemViewType(pos: Int): Int {
        val item: ToolbarMenuItem? = items?.getOrNull(pos)
        return if (item !is EmptyMenuItem && items?.getOrNull(pos)?.needsRefresh != true) {
            1
        } else {
            0
        }
    }

    /**
     * Clears the needsRefresh flag that onItemSelected set at `from` and redraws that slot, then
     * queues a background InitTask of type 0, which saves the order as preferences.
     */
    override fun clearDragState(from: Int) {
        val itemsList = items ?: return
        if (from in itemsList.indices) {
            itemsList[from]?.needsRefresh = false
            notifyItemChanged(from)
        }
        // This is the same list instance, so the pool task reads the list as it stands when the
        // task runs.
        val updatedOrder = itemsList
        TaskExecutor.pool.submit(InitTask(updatedOrder, 0))
    }

    /**
     * Setting needsRefresh switches the slot to view type 0, and bindItem then skips the icon and
     * uses the faint background color.
     */
    override fun onItemSelected(pos: Int) {
        val currentItems = items ?: return
        if (pos in currentItems.indices) {
            currentItems[pos]?.needsRefresh = true
            notifyItemChanged(pos)
        }
    }

    override fun onStateChanged() {
        notifyDataSetChanged()
    }

    override fun moveWithin(from: Int, to: Int, sourceValue: ToolbarMenuItem) {
        val currentItems = items ?: return
        if (from in currentItems.indices && to >= 0) {
            currentItems.size
        }
    }

    /**
     * The dragged item's slot becomes a placeholder instead of being removed, so the size stays
     * the same and later items keep their positions.
     */
    override fun removeDraggedItem(from: Int) {
        val itemList = this.items
        itemList?.let {
            if (from >= 0 && from < it.size) {
                it.removeAt(from)
                it.add(from, EmptyMenuItem())
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Does not add sourceValue; it removes one trailing item when the list is longer than
     * CandidateConfigManager.getMaxCount() and returns it so the caller can put it somewhere else.
     * For example, with a max of 8 and 9 items, index 8 is removed and returned unless it is a
     * placeholder; with 8 or fewer items the result is null.
     */
    override fun insertDraggedItem(to: Int, from: Int, sourceValue: ToolbarMenuItem): ToolbarMenuItem? {
        val currentItems  = this.items
        if (currentItems != null) {
            val maxCount = CandidateConfigManager.getMaxCount()
            var lastItem: ToolbarMenuItem? = null
            if (currentItems.size > maxCount) {
                lastItem = currentItems.removeAt(currentItems.size - 1)
            }
            notifyDataSetChanged()
            if (lastItem !is EmptyMenuItem) {
                return lastItem
            }
        }
        return null
    }

    /**
     * Puts `item` at `pos`. A null item returns false and a null list returns true. A placeholder
     * at `pos` is simply overwritten. If a placeholder exists elsewhere, the neighbours shift one
     * step toward it, so the size does not change. With no placeholder at all, the list grows by
     * one.
     */
    override fun startDragAt(pos: Int, item: ToolbarMenuItem?): Boolean {
        if (item == null) return false
        val currentItems = this.items ?: return true
        
        if (currentItems[pos] is EmptyMenuItem) {
            currentItems[pos] = item
            notifyItemChanged(pos)
        } else {
            val hasEmpty = currentItems.any { it is EmptyMenuItem }
            if (hasEmpty) {
                // Shift items toward the nearest empty slot to free the target position
                val leftIndex = (pos - 1 downTo 0).firstOrNull { idx -> currentItems[idx] is EmptyMenuItem }
                val rightIndex = (pos + 1 until currentItems.size).firstOrNull { idx -> currentItems[idx] is EmptyMenuItem }

                // The left side wins even when a placeholder on the right is closer. For example,
                // with [A, E, B, C] and pos 3, leftIndex is 1: B and C shift left, and X lands at
                // 3, giving [A, B, C, X].
                if (leftIndex != null) {
                    for (idx in leftIndex until pos) {
                        currentItems[idx] = currentItems[idx + 1]
                        notifyItemMoved(idx + 1, idx)
                    }
                    currentItems[pos] = item
                    notifyItemChanged(pos)
                } else if (rightIndex != null) {
                    if (pos + 1 <= rightIndex) {
                        for (idx in rightIndex downTo pos + 1) {
                            currentItems[idx] = currentItems[idx - 1]
                            notifyItemMoved(idx - 1, idx)
                        }
                    }
                    currentItems[pos] = item
                    notifyItemChanged(pos)
                } else {
                    // Shifts every item from pos one step right, which overwrites the last slot,
                    // and then places the item at pos.
                    for (idx in currentItems.size - 2 downTo pos) {
                        currentItems[idx + 1] = currentItems[idx]
                        notifyItemMoved(idx, idx + 1)
                    }
                    currentItems[pos] = item
                    notifyItemChanged(pos)
                }
            } else {
                // With no free slot the list grows, and notifying at position 0 lets the owner
                // react to a new first item.
                currentItems.add(pos, item)
                notifyItemInserted(pos)
                if (pos == 0) {
                    onFirstItemChanged?.invoke()
                }
            }
        }
        return true
    }

    /**
     * Handles three cases. With isTrash set, the item at draggedPosition is moved to toPosition
     * through startDragAt. If the target is a placeholder, the list is rebuilt from the
     * prepareDrag snapshot with itemOld placed there. Otherwise the item is either swapped with an
     * adjacent neighbour or moved through startDragAt.
     */
    override fun moveAcross(
        fromPosition: Int,
        toPosition: Int,
        draggedPosition: Int,
        itemOld: ToolbarMenuItem?,
        isTrash: Boolean
    ): Boolean {
        val fromList = items
        if (fromList != null) {
            if (!isTrash) {
                val targetItem = fromList[toPosition]
                val sourceItem = fromList[fromPosition]
                if (targetItem is EmptyMenuItem) {
                    if (itemOld != null) {
                        // Rebuilds from the names captured by prepareDrag. itemOld's earlier slot,
                        // found by indexOf and therefore by equals, becomes a placeholder before
                        // itemOld is written at toPosition.
                        val updatedList = ToolbarItemFilter.fromNames(listeners)
                        itemOld.menuId
                        val oldIndex = updatedList.indexOf(itemOld)
                        if (oldIndex != -1) {
                            updatedList[oldIndex] = EmptyMenuItem()
                        }
                        updatedList[toPosition] = itemOld
                        fromList.clear()
                        fromList.addAll(updatedList)
                        notifyDataSetChanged()
                    }
                } else {
                    // For distant moves, the source slot is freed first so that startDragAt shifts
                    // items into it. For example, with [A, B, C, D, E], moving from 1 to 4 frees
                    // slot 1; startDragAt(4, B) then finds that placeholder on the left and shifts
                    // C, D and E, giving [A, C, D, E, B].
                    if (abs(fromPosition - toPosition) > 1) {
                        val itemMoved = fromList[fromPosition]
                        if (toPosition < 0) {
                            fromList[fromPosition] = EmptyMenuItem()
                            notifyItemChanged(fromPosition)
                            startDragAt(0, itemMoved)
                        } else {
                            fromList[fromPosition] = EmptyMenuItem()
                            notifyItemChanged(fromPosition)
                            startDragAt(toPosition, itemMoved)
                        }
                    } else {
                        // Adjacent positions are swapped in place.
                        fromList[toPosition] = sourceItem
                        fromList[fromPosition] = targetItem
                        notifyItemMoved(fromPosition, toPosition)
                    }
                    onFirstItemChanged?.invoke()
                }
            } else {
                val itemMoved = fromList[draggedPosition]
                fromList[draggedPosition] = EmptyMenuItem()
                notifyItemChanged(draggedPosition)
                startDragAt(toPosition, itemMoved)
            }
        }
        return true
    }

    /**
     * Drag touch handling is attached only when the custom-toolbar switch is on and a dragListener
     * exists. Otherwise both listeners are cleared, so a recycled view does not keep the handlers
     * from an earlier bind.
     */
    override fun onBindViewHolder(holder: DraggableItemAdapter.ItemViewHolder, position: Int) {
        val candidateViewHolder = holder as CandidateViewHolder
        with(candidateViewHolder.itemView.layoutParams) {
            width = itemWidth
            candidateViewHolder.itemView.layoutParams = this
        }
        candidateViewHolder.bindItem(position)
        if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
            val dragListener = this.dragListener
            if (dragListener != null) {
                setupDragTouch(candidateViewHolder.itemView, position, dragListener)
            }
        } else {
            candidateViewHolder.itemView.setOnDragListener(null as View.OnDragListener?)
            candidateViewHolder.itemView.setOnTouchListener(null)
        }
    }

    /**
     * Both view types inflate the same layout; the type returned by getItemViewType only separates
     * the recycler pools.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DraggableItemAdapter.ItemViewHolder {
        return CandidateViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_candidate_memu, viewGroup, false
            ), this
        )
    }

    /**
     * Returns -1 when the view is null or the adapter has no attached RecyclerView.
     */
    override fun getPosition(view: View?): Int {
        if (view != null) {
            val recyclerView = recyclerView
            if (recyclerView != null) {
                return recyclerView.getChildAdapterPosition(view)
            }
        }
        return -1
    }

    /**
     * Replaces `listeners` with the current menu ids in order, skipping null entries. moveAcross
     * and setItemVisible rebuild the list from whatever this call last stored.
     */
    override fun prepareDrag() {
        val itemList = items ?: return
        val nameList = listeners
        nameList.clear()
        for (item in itemList) {
            if (item != null) nameList.add(item.menuId)
        }
        Objects.toString(nameList)
    }

    /**
     * Throws away the current items and rebuilds them from the prepareDrag snapshot. When
     * `visible` is true, the rebuilt entry at `to` gets needsRefresh, so it draws like a dragged
     * slot.
     */
    override fun setItemVisible(to: Int, visible: Boolean) {
        val itemList = items ?: return
        val updatedList = ToolbarItemFilter.fromNames(listeners)
        if (visible) {
            updatedList[to].needsRefresh = true
        }
        itemList.clear()
        itemList.addAll(updatedList)
        notifyDataSetChanged()
    }

    /**
     * Rebinds the items so that bindItem applies the new hideLast value, leaving the tail
     * untouched. For example, 6 items ending in an EmojiItem rebind positions 0 to 3; otherwise
     * positions 0 to 4 are rebound.
     */
    fun updateHideLast(isHide: Boolean) {
        val itemsList = items ?: return
        hideLast = isHide
        val lastItem = itemsList.lastOrNull()
        if (lastItem is EmojiItem) {
            notifyItemRangeChanged(0, itemsList.size - 2)
        } else {
            notifyItemRangeChanged(0, itemsList.size - 1)
        }
    }

    /**
     * Gets the adapter as an explicit `outer` and reads its items, flags and sizes on every bind.
     */
    inner class CandidateViewHolder(itemView: View,  val outer: CandidateToolbarAdapter) : DraggableItemAdapter.ItemViewHolder(itemView) {
        val icon = itemView.findViewById<CandidateItemViewV2>(R.id.iv_item_candidate)!!
        val background = itemView.findViewById<View>(R.id.bg_item_candidate)!!
        /**
         * Does nothing when the position has no item. The item is stored in itemView.tag, and
         * ItemClickListener reads it from there on a tap.
         */
        override fun bindItem(currentPosition: Int) {
            outer.items?.let{
                val item = it.getOrNull(currentPosition)
                if (item != null) {
                    itemView.tag = item
                    itemView.alpha = 1.0f
                    itemView.isSelected = item.isSelected()
                    val isEmpty = item is EmptyMenuItem
                    // Placeholders lose their drawable, item and background, and both views become
                    // GONE.
                    if (isEmpty) {
                        icon.setImageDrawable(null)
                        background.background=null
                        icon.setItem(null)
                        icon.visibility=View.GONE
                        background.visibility=View.GONE
                    } else {
                        icon.visibility=View.VISIBLE
                        background.visibility=View.VISIBLE
                    }
                    if (item !is EmojiItem && item !is SearchMenuItem) {
                        if (outer.hideLast) {
                            itemView.visibility=View.GONE
                        } else {
                            itemView.visibility=View.VISIBLE
                        }
                    }
                    // The red point is suppressed only while the custom-toolbar switch is on and
                    // VibratorHelper.enabled is set.
                    if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false) && VibratorHelper.enabled) {
                        icon.setNoRedPoint(true)
                    } else {
                        icon.setNoRedPoint(false)
                    }

                    // Without a current theme the bind stops here, so the icon, the alpha change,
                    // the background and the statistics event are all skipped.
                    val theme = ThemeManager.getInstance().currentTheme ?: return
                    icon.setImageDrawable(null)
                    icon.setItem(item)
                    // Items flagged needsRefresh keep an empty icon; a toolbarIconRes of -1 also
                    // means no drawable.
                    if (!item.needsRefresh) {
                        val iconId = item.toolbarIconRes
                        val drawable = if (iconId == -1) {
                            null
                        } else {
                            ResourcesCompat.getDrawable(icon.context.resources, iconId, null)
                        }
                        if (drawable != null) {
                            val tintDrawable = SubCandidateItemView.createSelectorIconDrawable(theme, item.isUnavailable(), drawable)
                            // Items for which isUnavailable() is true are drawn at 0.35 alpha,
                            // matching the toast path in ItemClickListener.
                            if (item.isUnavailable()) {
                                itemView.alpha = 0.35f
                            } else {
                                itemView.alpha = 1.0f
                            }
                            icon.setImageDrawable(tintDrawable)
                        }
                    }
                    val gradientDrawable = GradientDrawable()
                    // Real, unflagged items use the theme's setting background color. Placeholders
                    // and flagged items use tab_icon_color at alpha 13 out of 255; for example,
                    // 0xFF336699 becomes argb(13, 0x33, 0x66, 0x99).
                    val color = if (!isEmpty && !item.needsRefresh) {
                        theme.getColor("convenient", "setting_icon_background_color")
                    } else {
                        val colorInt = theme.getColor("convenient", "tab_icon_color")
                        Color.argb(13, Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt))
                    }
                    gradientDrawable.setColor(color)
                    // In drag mode, the 8dp rounded background of width itemIconWidth is shown for
                    // flagged items, for items that are visibleOnMenu, and for placeholders while
                    // VibratorHelper.enabled is set; the others get no background.
                    if (outer.draggable && SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
                        if (!item.visibleOnMenu && (!isEmpty || !VibratorHelper.enabled) && !item.needsRefresh) {
                            background.background=null
                        } else {
                            background.visibility=View.VISIBLE
                            background.layoutParams.width=outer.itemIconWidth
                            gradientDrawable.shape=GradientDrawable.RECTANGLE
                            gradientDrawable.cornerRadius = DensityUtil.dpToPx(outer.context, 8.0f).toFloat()
                            background.background=gradientDrawable
                        }
                    } else {
                        background.background=null
                    }
                    if (outer.scale != 1.0f) {
                        itemView.scaleX=outer.scale
                        itemView.scaleY=outer.scale
                    }
                    // Sent on every bind of a non-placeholder item, so each rebind reports the
                    // item again.
                    if (!isEmpty) {
                        val event = StatisticEvent(201426)
                        event.put(item.menuId, "name")
                        event.put("toolbar", "location")
                        event.send()
                    }
                }

            }
        }

        init {
            // Attached once per holder; the item it acts on comes from the tag set in bindItem, so
            // the listener follows view recycling.
            itemView.setOnClickListener(ItemClickListener(itemView, outer))
        }
    }
}
