/*
 * Splits one result batch for the SugPresenter callback. Items with both a title and a url become
 * suggestions, and items lacking either become hot words. The callback receives the full list,
 * then the suggestions, then the hot words. If the callback is null, nothing is delivered.
 */
package app.zenrimex

import android.util.Base64
import com.brirevel.kb.common.statistic.EventLogger
import callback.DataCallback
import suggestion.SugItem
import java.util.ArrayList

/**
 * 推荐词的返回逻辑
 */
class SugResultSplitter(val sugPresenter: SugPresenter) : DataCallback<List<SugItem>> {
    override fun onData(data: List<SugItem>) {
        val sugItems = ArrayList<SugItem>()
        val recommendItems = ArrayList<SugItem>()
        String(Base64.decode("cHJlc2V0RGF0YU9ic2VydmVy\n", Base64.DEFAULT))
        String(Base64.decode("c2l6ZTog\n", Base64.DEFAULT))
        data.size
        for (item in data) {
            // 将suggestion和推荐词分开处理
            if (item.title.isNullOrEmpty() || item.url.isNullOrEmpty()) {
                recommendItems.add(item)
            } else {
                sugItems.add(item)
            }
        }
        // The two counts are logged when either side is empty. For example, 0 suggestions and 5
        // hot words log "0|5".
        if (sugItems.isEmpty() || recommendItems.isEmpty()) {
            EventLogger.logEvent(229029, "${sugItems.size}|${recommendItems.size}")
        }

        sugPresenter.callback?.onRecommendList(data)
        sugPresenter.callback?.onSugResults(sugItems)

        // 热词数据
        sugPresenter.callback?.onHotWords(recommendItems)
    }
}
