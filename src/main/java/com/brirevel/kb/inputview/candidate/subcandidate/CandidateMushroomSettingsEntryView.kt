/*
 * Shows a grid of toolbar menu items and rebuilds that list each time the view is attached to a
 * window. onFinishInflate must run first, because it creates the RecyclerView, grid layout and
 * adapter that onAttachedToWindow dereferences with !!. On attach, a switch picks the item source:
 * either the static loader list, or the candidate config's overflow items followed by its mushroom
 * items. The theme background is then applied, drag support is wired to the candidate control
 * view, and a show statistic is reported for each item. The theme and recovery listeners added on
 * attach are removed on detach.
 */
package com.brirevel.kb.inputview.candidate.subcandidate

import candidate.toolbar.InputPanel
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.SwitchConfigs
import floating.drag.DragKeyboardController
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import keys.PrefKeys
import app.candidate.drag.CandidateDragListener
import app.candidate.drag.CandidateStatistics
import app.candidate.drag.DisabledTypeItemAnimator
import app.candidate.drag.VibratorHelper
import app.toolbar.CandidateConfigManager
import app.toolbar.ItemKeySelector
import app.toolbar.ToolbarConfigLoader
import app.toolbar.ToolbarItemFilter
import report.ErrorReporter
import experiment.ExperimentManager
import drag.guard.DragUtils
import dispatch.GuardedDispatcher
import guard.GridSpacingDecoration
import app.handwrite.FullScreenHandWriteManager
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.candidate.control.KeyboardModeState
import app.candidate.menu.ToolbarMenuItem
import app.mmkv.MmkvSwitch
import app.prefs.process.PrefUtils
import theme.ThemeLoadListener
import app.theme.CustomZipTheme
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.theme.ThemeRecoverCallbackManager
import app.util.DensityUtil

open class CandidateMushroomSettingsEntryView(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet, 0), ThemeListener,
    ThemeRecoverCallbackManager.ThemeRecoverCallback,
    SubCandidateAdapter.SubCandidateItemListener {

    @JvmField
    var recyclerView: RecyclerView? = null
    @JvmField
    var adapter: SubCandidateAdapter? = null
    /**
     * Last theme passed to onThemeChanged; it is compared by identity there and read again on
     * attach to apply the background.
     */
    @JvmField
    var theme: ThemeConfig? = null
    /**
     * Cleared and refilled on every attach, and handed to the adapter as its items list.
     */
    @JvmField
    val candidateItems: ArrayList<ToolbarMenuItem?> = ArrayList<ToolbarMenuItem?>()

    @JvmField
    var symbolEnabled: Boolean = false

    /**
     * Takes the keyboard view height minus the bar height, divided by the keyboard ratio while the
     * keyboard is shown. For example, 800 - 100 = 700 with a ratio of 2 gives 350; without the
     * keyboard it stays 700.
     */
    private fun getChildViewHeight(): Int {
        if (KeyboardModeState.isKeyboardShown()) {
            val keyboardRatio = KeyboardModeState.getKeyboardRatio()
            return ((KeyboardHeightManager.getKeyboardViewHeight(getContext()) - KeyboardHeightManager.getBarHeight(getContext())) / keyboardRatio).toInt()
        }
        return KeyboardHeightManager.getKeyboardViewHeight(getContext()) - KeyboardHeightManager.getBarHeight(getContext())
    }

    /**
     * The background is cleared first and set again only if DragUtils.canStartDrag allows it. A
     * recovered theme without the drawable changes nothing.
     */
    final override fun onThemeRecovered(theme: CustomZipTheme?) {
        val background = theme?.getDrawable("convenient", "background")
        if (background != null) {
            setBackgroundDrawable(null)
            if (DragUtils.canStartDrag(this)) {
                setBackgroundDrawable(background)
            }
        }
    }

    final override fun onThemeChanged(theme: ThemeConfig?) {
        // A second notification with the same theme instance returns early, so the adapter is not
        // rebound for nothing.
        if (theme == null || theme === this.theme) {
            return
        }
        this.theme = theme
        val background = theme.getDrawable("convenient", "background")
        if (background != null) {
            if (DragUtils.canStartDrag(this)) {
                setBackgroundDrawable(background)
            } else {
                // When the drag check fails, the background is removed rather than left stale;
                // when the theme lacks the drawable, the current background stays.
                setBackgroundDrawable(null)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        KeyboardModeState.isHandwriteLayout()
        FullScreenHandWriteManager.isFullHandWrite()

        // The stored preference is the default, and the experiment value replaces it only when
        // both experiments and mmkv are enabled.
        symbolEnabled = PrefUtils.getBoolean(App.getInstance().applicationContext, "key_symbol_enabled", false)
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            symbolEnabled = ExperimentManager.getBoolean("key_symbol_enabled", symbolEnabled);
        }

        // Paired with the removals in onDetachedFromWindow.
        ThemeManager.getInstance().addThemeListener(this, true)
        ThemeRecoverCallbackManager.getInstance().recoverCallbacks.add(this)
        // Clearing first keeps repeated attaches from stacking duplicate items.
        candidateItems.clear()
        var loadedItems: MutableList<ToolbarMenuItem>
        if (!SwitchConfigs.getBooleanValue(
                "key_custom_toolbar_switch", false
            )
        ) {
            loadedItems = ArrayList<ToolbarMenuItem>(
                ToolbarConfigLoader.subCandidateItems
            )
            ToolbarItemFilter.filterItems(loadedItems, false)
            // Keep only the first item for each menu id
            val unique = HashSet<Any?>()
            // For example, menu ids a, b, a, c leave a, b, c.
            loadedItems = loadedItems.filter { unique.add(it.menuId) }.toMutableList()
        } else {
            CandidateConfigManager.ensureLoaded()
            if (CandidateConfigManager.needsReload) {
                val version = PrefUtils.getString(
                    App.getInstance(),
                    PrefKeys.PREF_NAME, "key_candidate_config_version", ""
                )
                // A version that fails to parse is reported and treated as 0, so loading still
                // runs. The needsReload flag is cleared afterwards, so later attaches skip the
                // reload until it is set again.
                val intVersion = try {
                    version.toInt()
                } catch (e: Exception) {
                    ErrorReporter.report(
                        "com/brirevel/kb/inputview/drag/config/CandidateConfigManager",
                        "getCandidateConfigVersion",
                        e
                    )
                    0
                }
                CandidateConfigManager.loadItems(intVersion)
                CandidateConfigManager.needsReload = false
            }

            val candidateList =
                ArrayList<ToolbarMenuItem>(CandidateConfigManager.currentItems)
            candidateList.joinToString(transform = ItemKeySelector)
            // Items beyond the candidate bar's capacity go to the mushroom page first
            val overflowItems = ArrayList<ToolbarMenuItem>()
            // With 10 items, a max count of 7 and overflow on, items 7 to 9 go first and the
            // mushroom items follow.
            if (candidateList.size > CandidateConfigManager.getMaxCount() && CandidateConfigManager.hasOverflow) {
                overflowItems.addAll(
                    0,
                    candidateList.subList(CandidateConfigManager.getMaxCount(), candidateList.size)

                )
            }
            overflowItems.addAll(CandidateConfigManager.mushroomItems)
            // Drop items that are already shown in the candidate list
            val candidates = CandidateConfigManager.buildCandidateList()
            // Removal goes through the iterator so the list can shrink while it is being walked.
            val iterator = overflowItems.iterator()
            while (iterator.hasNext()) {
                val mushroomItem = iterator.next()
                if (candidates.isNotEmpty()) {
                    for (candidate in candidates) {
                        if (candidate.menuId == mushroomItem.menuId) {
                            iterator.remove()
                            break
                        }
                    }
                }
            }
            ToolbarItemFilter.filterItems(overflowItems, false)
            val seen = HashSet<Any?>()
            // Dedup keeps the first item per menu id, so an overflow item wins over a mushroom
            // item with the same id.
            loadedItems =
                overflowItems.filter { seen.add(it.menuId) }.toMutableList()
        }
        candidateItems.addAll(loadedItems)
        // Throws if onFinishInflate has not created the adapter yet.
        adapter!!.items = candidateItems
        adapter!!.notifyDataSetChanged()
        // Uses the theme stored by onThemeChanged; if none has arrived, the background is left as
        // is.
        theme?.let { currentTheme ->
            val background = currentTheme.getDrawable("convenient", "background")
            if (background != null) {
                setBackgroundDrawable(null)
                if (DragUtils.canStartDrag(this)) {
                    setBackgroundDrawable(background)
                }
            } else if (currentTheme is CustomZipTheme) {
                val zipTheme = currentTheme
                // A zip theme that has no drawable yet gets a load callback, and the background is
                // applied once it finishes. The callback reads this.theme, not the theme it is
                // passed.
                zipTheme.addThemeCallback(object : ThemeLoadListener {

                    override fun onLoaded(loadedTheme: CustomZipTheme?) {
                        val bg = theme!!.getDrawable("convenient", "background")
                        if (bg != null) {
                            EventLogger.logEvent(100966, null as String?)
                            setBackgroundDrawable(null)
                            if (DragUtils.canStartDrag(this@CandidateMushroomSettingsEntryView)) {
                                setBackgroundDrawable(bg)
                            }
                        }
                    }

                    override fun onLoadFailed() {
                        EventLogger.logEvent(100964, null as String?)
                        EventLogger.logEvent(100965, null as String?)
                    }
                })
            }
        }
        // The control view may be absent, and then only the adapter is configured.
        val suggestionBridge: InputPanel? = InputViewSwitcher.instance.candidateView?.candidateControlView
        if (SwitchConfigs.getBooleanValue(
                "key_custom_toolbar_switch", false
            )
        ) {
            val adapter = this.adapter
            val dragListener = CandidateDragListener()
            val useHaptic = VibratorHelper.enabled
            // With the custom toolbar on, the same new drag listener goes to both the adapter and
            // the control view. With it off, the adapter gets null and the control view is reset.
            adapter!!.attachDragListener(dragListener, recyclerView!!)
            if (suggestionBridge != null) {
                suggestionBridge.show(dragListener)
            }
        } else {
            val adapter2 = this.adapter
            adapter2!!.attachDragListener(null as CandidateDragListener?, recyclerView!!)
            if (suggestionBridge != null) {
                suggestionBridge.reset()
            }
        }
        StatisticEvent(201434).send()
        val statsAdapter = this.adapter
        if (statsAdapter != null) {
            val statsItems = statsAdapter.items
            if (statsItems != null) {
                // Reports every loaded item as shown on each attach.
                for (index in statsItems.indices) {
                    val item = statsAdapter.getItemAt(index)
                    if (item != null) {
                        CandidateStatistics.reportShow(item, "from_candidate_item_page")
                    }
                }
            }
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val tempRecyclerView = recyclerView
        if (tempRecyclerView != null) {
            // Returning to the top means the next attach starts at the first item.
            val gridLayoutManager = tempRecyclerView.layoutManager as GridLayoutManager?
            gridLayoutManager?.scrollToPosition(0)
        }
        ThemeManager.getInstance().removeThemeListener(this)
        ThemeRecoverCallbackManager.getInstance().recoverCallbacks.remove(this)
    }

    /**
     * Runs before attach and builds everything onAttachedToWindow uses. The layout must contain
     * both ids, or the !! calls throw.
     */
    final override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById<RecyclerView>(R.id.layout)
        val container = findViewById<LinearLayout>(R.id.container_layout)!!
        adapter = SubCandidateAdapter(getContext())
        val oneHandMode = KeyboardModeState.oneHandedEnabled
        // Six columns in one-hand mode unless the drag keyboard is on, otherwise four. The same
        // count goes to the span lookup and the spacing decoration so they agree.
        val spanCount = if (oneHandMode && !DragKeyboardController.getInstance().isEnabled()) 6 else 4
        val layoutManager = GridLayoutManager(getContext(), spanCount)
        layoutManager.setSpanSizeLookup(MushroomSpanSizeLookup(spanCount))
        recyclerView!!.layoutManager = layoutManager
        // Gets the same span count as the layout manager. The gap is 10dp converted to pixels, and
        // the bottom margin comes from a dimension resource.
        val itemDecoration = GridSpacingDecoration(
            spanCount, DensityUtil.dpToPx(getContext(), 10.0f), App.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.mushroom_item_margin_bottom)
        )
        recyclerView!!.addItemDecoration(itemDecoration)
        recyclerView!!.itemAnimator = DisabledTypeItemAnimator()
        // Item callbacks come back to this view through
        // SubCandidateAdapter.SubCandidateItemListener. The adapter is attached last, after the
        // layout manager, decoration and animator are in place.
        adapter!!.itemListener = this
        adapter!!.taskDispatcher = GuardedDispatcher(this)
        recyclerView!!.adapter = adapter
    }
}
