package predict.tasks

/**
 * One sticker prediction of the popup (StickerPredictSource): the keyword it was found under, the
 * image it shows, its statistics key and the send a tap makes.
 */
interface PredictEntry {
    /** Stored as the primary of the word's PredictEntry2 record when the entry is picked. */
    fun getKeyword(): String?

    /** The image shown in the popup; null when there is none. */
    fun getUrl(): String?

    /** The key logged when the entry is shown and tapped. */
    fun buildPredictKey(): String

    /** Sends the entry to the editor; false when it cannot be sent. */
    fun requestPredict(): Boolean
}
