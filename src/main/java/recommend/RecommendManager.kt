package recommend

import android.view.View
import com.brirevel.kb.common.statistic.EventLogger
import suggestion.SugItem

/**
 * Statistics of the half-screen store suggestion panels: the first flag of each report tells the
 * recommended-apps panel (true) from the search panel (false). Item shows are logged once per
 * panel opening; [clearItem] lets an item count again.
 */
object RecommendManager {
    private const val EVENT_ITEM_CLICK = 220233
    private const val EVENT_ITEM_SHOW = 220235
    private const val EVENT_ITEM_SELECT = 220238
    private const val EVENT_PANEL_SHOW = 220239
    private const val EVENT_PANEL_HIDE = 220241
    private const val EVENT_SEARCH_RESULT = 220243
    private const val EVENT_SUGGESTION_SHOW = 220244

    /** True while the panel is collapsed: selection stats are not logged then. */
    @JvmStatic
    var muted = false

    /** Set once the user picked an item whose model is then recorded. */
    @JvmStatic
    var modelUpdated = false

    private val shownItems = HashSet<String>()

    @JvmStatic
    fun flag(value: Boolean): String = if (value) "1" else "0"

    @JvmStatic
    fun boolParam(value: Boolean): String = flag(value)

    @JvmStatic
    fun emptyInputParam(isEmpty: Boolean): String = flag(isEmpty)

    @JvmStatic
    fun join(first: String?, second: String?): String = "$first|$second"

    @JvmStatic
    fun joinParam(first: String?, second: String?): String = join(first, second)

    /** The panel kind with whether it is collapsed now. */
    @JvmStatic
    fun statParams(recommendPanel: Boolean): String = join(flag(recommendPanel), flag(muted))

    @JvmStatic
    fun setPanelState(recommendPanel: Boolean, collapsed: Boolean) {
        muted = collapsed
        if (!collapsed) {
            shownItems.clear()
        }
    }

    private fun itemParams(recommendPanel: Boolean, position: Int, item: SugItem): String =
        join(flag(recommendPanel), join(join((position + 1).toString(), item.packageName), item.id))

    private fun itemKey(item: SugItem): String = "${item.id}/${item.packageName}/${item.text}"

    private fun suggestionKey(item: SugItem): String = "search/" + itemKey(item)

    @JvmStatic
    fun onItemClick(position: Int, item: SugItem) {
        EventLogger.logEvent(EVENT_ITEM_CLICK, itemParams(true, position, item))
    }

    @JvmStatic
    fun onItemSelect(position: Int, item: SugItem) {
        if (muted) return
        EventLogger.logEvent(EVENT_ITEM_SELECT, itemParams(true, position, item))
    }

    /** Logs an item coming into sight, once until the panel opens again. */
    fun onRecommendItemShow(position: Int, item: SugItem) {
        if (shownItems.add(itemKey(item))) {
            EventLogger.logEvent(EVENT_ITEM_SHOW, itemParams(true, position, item))
        }
    }

    @JvmStatic
    fun logExposure(position: Int, item: SugItem) {
        onRecommendItemShow(position, item)
    }

    @JvmStatic
    fun clearItem(item: SugItem) {
        shownItems.remove(itemKey(item))
        shownItems.remove(suggestionKey(item))
    }

    /** The search panel's app suggestion, logged once until [clearItem]. */
    @JvmStatic
    fun reportSuggestion(item: SugItem) {
        if (shownItems.add(suggestionKey(item))) {
            EventLogger.logEvent(EVENT_SUGGESTION_SHOW, itemParams(false, 0, item))
        }
    }

    @JvmStatic
    fun reportShow(recommendPanel: Boolean, duration: Long, hasData: Boolean, extra: String?) {
        EventLogger.logEvent(EVENT_PANEL_SHOW, join(join(flag(recommendPanel), duration.toString()), join(flag(hasData), extra)))
    }

    @JvmStatic
    fun reportHide(recommendPanel: Boolean, duration: Long, hasData: Boolean, extra: String?) {
        EventLogger.logEvent(EVENT_PANEL_HIDE, join(join(flag(recommendPanel), duration.toString()), join(flag(hasData), extra)))
    }

    /** How long the panel was open and what it showed when closed ([state]). */
    @JvmStatic
    fun reportSearchResult(recommendPanel: Boolean, duration: Long, extra: String?, state: String) {
        EventLogger.logEvent(EVENT_SEARCH_RESULT, join(join(flag(recommendPanel), duration.toString()), join(extra, state)))
    }

    /** Shows the list only while it has items. */
    @JvmStatic
    fun updateEmptyState(list: View?, hasItems: Boolean) {
        list?.visibility = if (hasItems) View.VISIBLE else View.GONE
    }
}
