package searchstate

/**
 * The keyboard-search state of the current editor, set when the search-ad rotation runs: whether a
 * search was started, whether the field is a search box, and the app it belongs to.
 */
object SearchStateHolder {
    @JvmStatic
    var started: Boolean = false

    @JvmStatic
    var isSearch: Boolean = false

    @JvmStatic
    var packageName: String = ""
}
