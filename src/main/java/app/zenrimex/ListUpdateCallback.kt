/*
 * Handles each incoming suggestion list by logging whether it is empty and taking out the first
 * hidden item. The visible items are shown only when the first item's history count exceeds the
 * presenter's last count, or when the list is empty.
 */
package app.zenrimex

import android.util.Base64
import callback.DataCallback
import recommend.RecommendManager
import com.brirevel.kb.common.statistic.EventLogger
import suggestion.SugItem
import java.util.Locale

/**
 * 列表更新回调
 */
class ListUpdateCallback(
    private val presenter: HalfSugController
) : DataCallback<List<SugItem>?> {
    
    override fun onData(list: List<SugItem>?) {
        val isEmpty = list.isNullOrEmpty()
        
        EventLogger.logEvent(220240, RecommendManager.boolParam(isEmpty))
        
        val list = list.orEmpty()
        val selectPanel = list.firstOrNull { it.isHidden }
        val filteredList = list.filterNot { it.isHidden }
        
        // 发送空列表事件
        if (list.isEmpty()) {
            EventLogger.logEvent(229030, String(Base64.decode("RVJSX0hBTEZfU0NSRUVOX0dQX1NVR19WMl9OT19TVUdHRVNUSU9O\n", 0)))
        }
        
        val firstItem = list.firstOrNull()
        val firstText = (firstItem?.text ?: "").uppercase(Locale.getDefault())
        // Example: a count of 3 against a requestCount of 2 shows the list and raises requestCount
        // to 3, while a count of 2 is skipped.
        val historyCount = presenter.inputHistory[firstText] ?: 0
        
        // 判断是否需要显示
        if (historyCount > presenter.requestCount || list.isEmpty()) {
            presenter.panel?.showSuggestions(ArrayList(filteredList), selectPanel, presenter.currentText.isNotEmpty())
            // The previous pending batch is reported before it is overwritten with the full new
            // list.
            presenter.exposureBatcher.report(false, presenter.pendingItems, "", presenter.eventReporter)
            presenter.pendingItems = ArrayList(list)
            presenter.requestCount = historyCount
        }
    }
}
