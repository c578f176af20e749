package app.zenrimex

import com.minovik.scene.gp.halfsugv2.GpSugUtils
import recommend.RecommendManager
import suggestion.SugItem

// 选中回调
val ItemSelectAction: (Int, SugItem) -> Unit = { position, item ->
    RecommendManager.onItemSelect(position, item)
    GpSugUtils.recordSelectedModel(item)
}
