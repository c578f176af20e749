package app.zenrimex

import com.minovik.scene.gp.halfsugv2.GpSugUtils
import recommend.RecommendManager
import com.brirevel.kb.common.statistic.EventLogger
import suggestion.SugItem

// 模型更新回调
val ModelUpdateAction: (Int, SugItem) -> Unit = { position, item ->
    RecommendManager.modelUpdated = true
    val index = (position + 1).toString()
    val event = RecommendManager.joinParam(
        RecommendManager.joinParam(RecommendManager.joinParam(index, item.packageName), item.id),
        RecommendManager.boolParam(item.isHidden)
    )
    EventLogger.logEvent(220232, event)
    GpSugUtils.recordSelectedModel(item)
}
