package app.emoji.operation

import android.text.TextUtils
import com.brirevel.kb.predict.PredictItem as Sticker
import app.suggest7.TooltipsCallback
import com.brirevel.kb.minovik.business.model.TopAppsTooltipsBean
import com.brirevel.kb.predict.StickerPredictManager
import java.util.Locale

/**
 * Runnable that routes on action. 0 ends with no callback to call, 1 delivers a tooltip bean to an optional
 * callback, and any other value rebuilds a manager's sticker tag map.
 */
class DispatchTask(
    @JvmField val action: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // The finished-callback (an R8-moved lambda whose body did not survive): every caller passes
                // no callback here (target is null), so there is nothing to call.
                return
            }

            1 -> {
                val callback = target as TooltipsCallback?
                val bean = payload as TopAppsTooltipsBean?
                callback?.onTooltipRefreshed(bean)
                return
            }

            else -> {
                // These casts throw if target or payload is not the expected type.
                val manager = target as StickerPredictManager
                val stickerList = payload as List<Sticker>
                manager.preloadStickerImages(stickerList)
                // Rebuild the lookup from lower-cased, trimmed tags to stickers
                val tagMap = manager.cache
                // Clearing first removes tags left over from the previous sticker list.
                tagMap.clear()
                for (sticker in stickerList) {
                    val tag = sticker.tag ?: continue
                    // Tags are comma-separated. For example, "Happy, Don't" gives the keys "happy"
                    // and "dont". Lower-casing uses the default locale, so keys can differ between
                    // locales.
                    for (part in Regex(",").split(tag).toTypedArray()) {
                        val trimmed = part.lowercase(Locale.getDefault()).trim { it <= ' ' }
                        val key = Regex("'").replace(trimmed, "")
                        // A part that becomes empty after trimming and removing apostrophes is
                        // skipped. A sticker can sit under several keys, and each key keeps
                        // stickers in list order.
                        if (!TextUtils.isEmpty(key)) {
                            var tagStickers = tagMap[key] as MutableList<Sticker>?
                            if (tagStickers == null) {
                                tagStickers = ArrayList()
                                tagMap[key] = tagStickers
                            }
                            tagStickers.add(sticker)
                        }
                    }
                }
                return
            }
        }
    }
}
