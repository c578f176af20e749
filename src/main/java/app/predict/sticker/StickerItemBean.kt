package app.predict.sticker

import org.json.JSONObject

/**
 * One sticker package of the store, as the detail screen receives it in its "data" extra (the
 * JSON of the store's sticker item; the package name is under "package").
 */
class StickerItemBean(
    val packageName: String,
    val title: String,
    val previewUrl: String,
    /** Where the list that offered the package came from, for statistics. */
    val source: String,
    /** 0: the package is offered on Google Play; otherwise it is downloaded directly. */
    val location: Int,
    val packageUrl: String,
    val packageMd5: String,
    /** The zip with the package's sticker previews shown on the detail screen. */
    val detailUrl: String,
    val detailMd5: String
) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): StickerItemBean = StickerItemBean(
            json.getString("package"),
            json.optString("title"),
            json.optString("previewUrl"),
            json.optString("source"),
            json.optInt("location"),
            json.optString("packageUrl"),
            json.optString("packageMd5"),
            json.optString("detailUrl"),
            json.optString("detailMd5")
        )
    }
}
