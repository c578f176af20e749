package app.sticker

/**
 * One sticker the prediction offers for a typed keyword: the image url, its category ("Emoji"
 * stickers count as emoji trending) and type (0 is sent from the local cache as a plain image).
 */
data class StickerInfo(
    var keyword: String? = null,
    var url: String? = null,
    var category: String? = null,
    var type: Int = 0,
)
