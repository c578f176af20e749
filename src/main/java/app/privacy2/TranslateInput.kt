package app.privacy2

/**
 * The text of the current translation: sourceText is what was read around the cursor and sent,
 * translatedText what came back. The banner shows the source (text) and the translation (extra)
 * is committed into the editor.
 */
class TranslateInput {
    var sourceText: String = ""
    var translatedText: String = ""

    val text: String
        get() = sourceText

    val extra: String
        get() = translatedText

    /** Told the outcome of one translation; isLoading is set while a request is out. */
    abstract class TranslateCallback {
        var isLoading: Boolean = false

        abstract fun onTranslated(result: String)

        abstract fun onError(errCode: Int)
    }

    companion object {
        @JvmField
        val instance = TranslateInput()

        val current: TranslateInput
            get() = instance
    }
}
