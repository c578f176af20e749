package app.zenrimex

import com.minovik.scene.gp.halfsugv2.GpSugUtils
import recommend.RecommendManager
import suggestion.SugItem

// 点击回调
val ItemClickAction: (Int, SugItem) -> Unit = { position, item ->
    RecommendManager.onItemClick(position, item)
    GpSugUtils.recordSelectedModel(item)
}
