/*
 * Shows toolbar menu items in a RecyclerView, with a drag-tips header fixed at adapter position 0,
 * so list index and adapter position always differ by one. A click or hover on a row sends the
 * item to the input method's action listener. For the "font" and "translate" items, the new
 * selected state is then copied onto the matching row of the listener's adapter. The drag
 * callbacks from DraggableItemAdapter change `items` and send notifications. Most of these changes
 * run later through `taskDispatcher`. `prepareDrag` saves the current order as menu ids in
 * `listeners`, and `setItemVisible` rebuilds the list from that saved order.
 */
package com.brirevel.kb.inputview.candidate.subcandidate

import app.settings.SettingsManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.accessibility.AccessibilityUtils
import app.App
import app.SwitchConfigs
import com.android.inputmethod.latin.utils.CollectionUtils
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.ToastHelper
import app.candidate.control.InputViewSwitcher
import app.util.DeviceUtil
import app.candidate.drag.CandidateStatistics
import app.candidate.drag.DraggableItemAdapter
import app.candidate.drag.VibratorHelper
import app.input.GlobalState
import app.candidate.menu.EmptyMenuItem
import app.candidate.menu.ToolbarMenuItem
import app.operation.OperationTask
import toolbar.ToolbarState
import text.NameBuilder as CacheKeyBuilder
import app.util.TaskExecutor
import task.CallableTask
import app.theme.ThemeManager
import app.toolbar.ToolbarItemFilter
import app.privacy2.TranslateManager

import java.util.Objects

/**
 * `context` is used only to inflate row layouts. `itemListener` is typed as the empty
 * SubCandidateItemListener, but click and hover cast it to CandidateMushroomSettingsEntryView.
 */
class SubCandidateAdapter(val context: Context) : DraggableItemAdapter<DraggableItemAdapter.ItemViewHolder>() {
	var itemListener: SubCandidateItemListener? = null
	/**
	 * When this is null, `moveAcross`, `insertDraggedItem`, `removeDraggedItem` and `moveWithin`
	 * leave the list and views unchanged. `startDragAt` still inserts the item but sends no
	 * notification.
	 */
	var taskDispatcher: TaskDispatcher? = null

	/** Runs a list change later, when the list may be changed again. */
	interface TaskDispatcher {
		fun post(task: () -> Unit)
	}

	interface SubCandidateItemListener

	/**
	 * Builds a new list from the menu ids that `prepareDrag` saved. It flags the item at list
	 * index `index` (no header offset) and then redraws every row.
	 */
	override fun setItemVisible(index: Int, visible: Boolean) {
		val list = items
		if (list != null) {
			val filterItems: MutableList<ToolbarMenuItem> = ToolbarItemFilter.fromNames(listeners)
			if (visible) {
				filterItems[index].needsRefresh = true
			}
			// Clearing and refilling keeps the same list instance that the other methods read
			// through `items`.
			list.clear()
			list.addAll(filterItems)
			notifyDataSetChanged()
		}
	}

	/**
	 * With the custom toolbar switch off, the header row still takes position 0, but its height is
	 * 0 and its text is GONE, so it takes no space.
	 */
	inner class HeaderViewHolder(itemView: View) : DraggableItemAdapter.ItemViewHolder(itemView) {
		val headerTextView: TextView

		init {
			headerTextView = itemView.findViewById<TextView>(R.id.header_text_view)!!
		}

		public override fun bindItem(index: Int) {
			val layoutParams = headerTextView.layoutParams
			if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
				headerTextView.setText(R.string.string_subcandidate_top_drag_tips)
				val theme = ThemeManager.getInstance().currentTheme
				if (theme != null) {
					// Uses `title_text_color` when `white_miui_theme_type` is 1 or the theme is
					// dark. Otherwise it uses `tab_icon_color`.
					val tabIconColor = theme.getColor("convenient", "tab_icon_color")
					headerTextView.setTextColor(
						if (theme.getInt("convenient", "white_miui_theme_type") == 1 || theme.isDarkTheme) theme.getColor(
							"convenient",
							"title_text_color"
						) else tabIconColor
					)
				}
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
				itemView.setLayoutParams(layoutParams)
				headerTextView.setVisibility(View.VISIBLE)
			} else {
				layoutParams.height = 0
				itemView.setLayoutParams(layoutParams)
				headerTextView.setVisibility(View.GONE)
			}
		}
	}

	/**
	 * The inflated view must be a SubCandidateItemView that contains `sub_candidate_layout`,
	 * because `init` casts it and asserts that the container is non-null.
	 */
	inner class ItemViewHolder(itemView: View) : DraggableItemAdapter.ItemViewHolder(itemView), View.OnClickListener,
		View.OnHoverListener {
		val candidateItemView: SubCandidateItemView
		val layoutContainer: RelativeLayout

		init {
			this.candidateItemView = itemView as SubCandidateItemView
			this.layoutContainer = itemView.findViewById<RelativeLayout>(R.id.sub_candidate_layout)!!
			itemView.setOnClickListener(this)
			itemView.setOnHoverListener(this)
		}

		public override fun bindItem(index: Int) {
			val itemAt = getItemAt(index)
			// An item marked needsRefresh while VibratorHelper.enabled is bound as null, leaving
			// its slot blank.
			if (VibratorHelper.enabled && itemAt != null && itemAt.needsRefresh) {
				candidateItemView.setCandidateItem(null)
			} else {
				candidateItemView.setCandidateItem(itemAt)
			}
		}

		override fun onClick(view: View?) {
			// Clicks are ignored while VibratorHelper.enabled.
			if (VibratorHelper.enabled) return
			// Removes the header offset. For example, adapter position 3 reads `items[2]`.
			val adapterPosition = getAdapterPosition() - 1
			val item = getItemAt(adapterPosition)
			// An item whose isUnavailable() returns true only shows the toast and performs no
			// action.
			if (item != null && item.isUnavailable()) {
				ToastHelper.getInstance().showToast(R.string.candidate_feature_not_available, Toast.LENGTH_SHORT)
				return
			}
			itemListener?.let { listener ->
				val currentPosition = this.getAdapterPosition()
				val index = currentPosition - 1
				val entryView = listener as CandidateMushroomSettingsEntryView
				// With accessibility on, a click goes no further than the availability check. In
				// that case the item is activated by the HOVER_EXIT branch of `onHover`.
				if (view != null && item != null && !AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
					val inputViewSwitcher = InputViewSwitcher.instance
					val itemKey = item.subKey
					val modeActive = inputViewSwitcher.isModeActive(0)
					if (inputViewSwitcher.ime == null) return
					// `isPermanent` is true only when the custom toolbar switch is on and mode 0
					// is active.
					val isPermanent = if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) modeActive else false
					item.bindView(view, inputViewSwitcher.ime!!.controller.actionListener, isPermanent)
					// After `bindView`, the item's new state is copied onto the entry view's item
					// at the same index. The row is redrawn at `currentPosition` only if `index`
					// is within that adapter's count.
					if (TextUtils.equals(item.menuId, "font") && !item.isUnavailable()) {
						val entryAdapter = entryView.adapter ?: return
						val selected = ToolbarState.getInstance().isSelected
						val entryItem = entryAdapter.getItemAt(index)
						if (entryItem != null) {
							entryItem.setSelected(selected)
							if (index in 0 until entryAdapter.itemCount) {
								entryAdapter.notifyItemChanged(currentPosition)
							}
						}
					} else if (TextUtils.equals(item.menuId, "translate") && !item.isUnavailable()) {
						val entryAdapter = entryView.adapter ?: return
						val translateState = TranslateManager.instance.isActive()
						val entryItem = entryAdapter.getItemAt(index)
						if (entryItem != null) {
							entryItem.setSelected(translateState)
							if (index in 0 until entryAdapter.itemCount) {
								entryAdapter.notifyItemChanged(currentPosition)
							}
						}
					}
					// The event text is built from the item's `subKey` (read before `bindView`), a
					// "|" separator and the editor's package name. It is logged only when the
					// input method has editor info.
					val editorInfo = inputViewSwitcher.ime?.currentInputEditorInfo
					if (editorInfo != null) {
						EventLogger.logEvent(
							201128, CacheKeyBuilder.join(
								itemKey,
								"|"
							).append(editorInfo.packageName).toString()
						)
					}
					CandidateStatistics.reportClick(item, "from_candidate_item_page")
				}
			}
		}

		/**
		 * Returning true consumes the hover event. An unavailable item shows the toast on every
		 * hover event, not only on exit. The method returns false when there is no listener, when
		 * the view, event or item is null, when settings report a hardware keyboard, or when a
		 * physical keyboard is present and accessibility is off.
		 */
		override fun onHover(view: View?, event: MotionEvent?): Boolean {
			val adapterPosition: Int = this.adapterPosition
			val item = getItemAt(adapterPosition - 1)
			if (item != null && item.isUnavailable()) {
				ToastHelper.getInstance().showToast(R.string.candidate_feature_not_available, Toast.LENGTH_SHORT)
				return true
			}
			itemListener?.let { listener ->
				val currentPosition: Int = this.adapterPosition
				val index: Int = currentPosition - 1
				val entryView = listener as CandidateMushroomSettingsEntryView
				// 0. 前置检查
				if (view == null || event == null || item == null) return false
				// 1. 获取输入环境
				val inputViewSwitcher = InputViewSwitcher.instance
				val ime = inputViewSwitcher.ime
				// 2. 硬件键盘判断
				if (ime != null) {
					val settingsValues = SettingsManager.getInstance().settings
					if (settingsValues != null && settingsValues.hasHardwareKeyboard) {
						return false
					}
				}
				if (DeviceUtil.hasPhysicalKeyboard(App.getInstance()) && !AccessibilityUtils.isAccessibilityEnabled(
						GlobalState.appContext
					)
				) {
					return false
				}
				// Only ACTION_HOVER_EXIT activates the item. Other hover actions are consumed with
				// no effect. Unlike `onClick`, only "font" has its selection copied here.
				if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
					item.onHoverClick(view, inputViewSwitcher.isModeActive(0))
					if (TextUtils.equals(item.menuId, "font")) {
						val entryAdapter = entryView.adapter ?: return true
						val selected = ToolbarState.getInstance().isSelected
						val entryItem = entryAdapter.getItemAt(index)
						if (entryItem != null) {
							entryItem.setSelected(selected)
							if (index in 0 until entryAdapter.itemCount) {
								entryAdapter.notifyItemChanged(currentPosition)
							}
						}
					}
					CandidateStatistics.reportClick(item, "from_candidate_item_page")
				}
				return true
			}
			return false
		}
	}

	/**
	 * View type 2 is the header. Types 0 (EmptyMenuItem) and 1 both inflate the same item layout.
	 */
	public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraggableItemAdapter.ItemViewHolder {
		if (viewType == 2) {
			return HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_candidate_header_drag_tips, parent, false))
		}

		val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_sub_candidate, parent, false)
		return ItemViewHolder(inflate)
	}

	/**
	 * Drag listeners are removed when the switch is off, because recycled holders may still carry
	 * listeners from an earlier bind.
	 */
	override fun onBindViewHolder(holder: DraggableItemAdapter.ItemViewHolder, position: Int) {
		if (holder is HeaderViewHolder) {
			holder.bindItem(position)
			return
		}
		if (holder is ItemViewHolder) {
			val index = position - 1
			holder.bindItem(index)
			if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
				val listener = dragListener
				if (listener != null) {
					setupDragTouch(holder.itemView, index, listener)
				}
			} else {
				holder.itemView.setOnDragListener(null)
				holder.itemView.setOnTouchListener(null)
			}
			// The item is stored as the row's tag only when the index resolves to a non-null item.
			val items = items
			if (items != null) {
				val safeGet: Any? = CollectionUtils.safeGet(index, items)
				if (safeGet != null) {
					holder.itemView.setTag(safeGet)
				}
			}
			// `requestLayout` is posted, not called directly, so it runs after the current bind
			// pass.
			holder.itemView.post { holder.itemView.requestLayout() }
		}
	}

	// Position 0 is the drag tips header; list items are shifted by one.
	override fun getItemViewType(position: Int): Int {
		if (position == 0) {
			return 2
		}
		val items = items
		// Position 1 reads `items[0]`. EmptyMenuItem entries get type 0, and all other entries get
		// type 1.
		return if (((if (items != null) CollectionUtils.safeGet(position - 1, items) else null) is EmptyMenuItem)) 0 else 1
	}

	override fun getItemCount(): Int {
		val items = items
		// The extra 1 is the header, so the count is 1 even when `items` is null or empty.
		return (items?.size ?: 0) + 1
	}

	fun getItemAt(index: Int): ToolbarMenuItem? {
		val list = items
		return if (list != null) CollectionUtils.safeGet(index, list) else null
	}

	/**
	 * Returns a list index, or -1 when the view is null, no RecyclerView is attached, or the view
	 * is the header. For example, the child at adapter position 0 gives -1.
	 */
	override fun getPosition(itemView: View?): Int {
		if (itemView == null) {
			return -1
		}
		val recyclerView = this.recyclerView
		val position = (recyclerView?.getChildAdapterPosition(itemView)?.minus(1)) ?: -1
		if (position < 0 || position >= itemCount - 1) {
			return -1
		}
		return position
	}

	/**
	 * Saves the current order as menu ids in `listeners`, which `setItemVisible` later reads.
	 * Every entry must be non-null, because each one is asserted with `!!`.
	 */
	override fun prepareDrag() {
		val list = items
		if (list == null) {
			return
		}
		val originalOrder = listeners
		originalOrder.clear()
		val iterator: Iterator<ToolbarMenuItem?> = list.iterator()
		while (iterator.hasNext()) {
			val next = iterator.next()
			originalOrder.add(next!!.menuId)
		}
		if (DebugConfig.DEBUG) {
			Objects.toString(originalOrder)
		}
	}

	/**
	 * Flagging the item makes `bindItem` draw its slot blank while VibratorHelper is enabled. The
	 * row is redrawn at `position + 1`.
	 */
	override fun onItemSelected(position: Int) {
		val items = items
		if (items == null || position < 0 || position >= items.size) return
		items[position]!!.needsRefresh = true
		if (position in 0 until itemCount) {
			notifyItemChanged(position + 1)
		}
	}

	/**
	 * Clears the flag and redraws the row. It then always queues an OperationTask on the whole
	 * list, even when `position` is out of range.
	 */
	override fun clearDragState(position: Int) {
		val list = items
		if (list == null) return
		if (position in 0..<list.size) {
			list[position]!!.needsRefresh = false
			if (position in 0 until itemCount) {
				notifyItemChanged(position + 1)
			}
		}
		TaskExecutor.execute(CallableTask(OperationTask(list, 1)))
	}

	/**
	 * Returns false only for a non-null item whose position is out of range. A null item returns
	 * true with no change. The insert happens at once, but the notification is posted. The bound
	 * is `itemCount`, which includes the header, so with 3 items a `dragPosition` of 3 appends.
	 */
	override fun startDragAt(dragPosition: Int, dragItem: ToolbarMenuItem?): Boolean {
		val targetPosition = 0
		if (dragItem == null || dragPosition < targetPosition || dragPosition >= itemCount){
			if (dragItem == null) return true
			return false
		}


		dragItem.needsRefresh = true
		items?.add(dragPosition, dragItem)
		val dispatcher = taskDispatcher
		if (dispatcher != null) {
			dispatcher.post {
				if (dragPosition in targetPosition..<itemCount){
					notifyItemInserted(dragPosition + 1)
				}
			}
		}

		return true;
	}

	/**
	 * Does not change the list. It only posts a move notification offset by the header. It returns
	 * false when the indices are equal or out of range.
	 */
	override fun moveAcross(fromIndex: Int, toIndex: Int, position: Int, droppedItem: ToolbarMenuItem?, removeSelf: Boolean): Boolean {
		if (fromIndex == toIndex) {
			return false
		}
		if (fromIndex < 0 || toIndex < 0 || fromIndex >= this.itemCount || toIndex >= this.itemCount) {
			return false
		}
		val dispatcher = taskDispatcher
		if (dispatcher != null) {
			dispatcher.post {
				if (fromIndex in 0..<itemCount && toIndex in 0..<itemCount) {
					notifyItemMoved(fromIndex + 1, toIndex + 1)
				}
			}
		}
		return true
	}

	/**
	 * Always returns null. The posted task removes the item first and then inserts it. For
	 * example, with `[a,b,c,d]`, from 1 to 3 gives `[a,c,d,b]`.
	 */
	override fun insertDraggedItem(from: Int, to: Int, item: ToolbarMenuItem): ToolbarMenuItem? {
		val targetIndex = 0
		if (from < targetIndex || to < targetIndex || from >= itemCount || to >= itemCount)
			return null

		val items = items ?: return null
		val dispatcher = taskDispatcher ?: return null

		dispatcher.post {
			items.removeAt(from)
			item.needsRefresh = false
			items.add(to, item)
			notifyDataSetChanged()
		}

		return null
	}

	/**
	 * After the posted removal, the rows from `position + 1` onward are marked changed, so they
	 * rebind with their new indices.
	 */
	override fun removeDraggedItem(position: Int) {
		if (position < 0 || position >= itemCount) return
		val items = items ?: return
		val dispatcher = taskDispatcher ?: return

		dispatcher.post {
			items.removeAt(position)
			if (position in 0..<itemCount) {
				notifyItemRemoved(position + 1)
			}
			val rangeCount = this.itemCount - position
			if (position in 0..<itemCount) {
				notifyItemRangeChanged(position + 1, rangeCount)
			}
		}
	}

	/**
	 * Unlike `insertDraggedItem`, this does not check `from` or `to` against the bounds before
	 * posting the remove-then-insert.
	 */
	override fun moveWithin(from: Int, to: Int, movedItem: ToolbarMenuItem) {
		val items = items ?: return
		val dispatcher = taskDispatcher ?: return

		dispatcher.post {
			items.removeAt(from)
			movedItem.needsRefresh = false
			items.add(to, movedItem)
			notifyDataSetChanged()
		}
	}

	/**
	 * `getPosition` depends on this reference, and it is kept only while the adapter is attached.
	 */
	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		this.recyclerView = recyclerView
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		this.recyclerView = null
	}
}
