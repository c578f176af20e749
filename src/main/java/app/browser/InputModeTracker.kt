package app.browser

/**
 * The suggestion surface the user last saw: the navigation panel tracks mode 1 once it is shown.
 * While a mode is tracked, the search-action statistics of the suggestion controller go out too.
 */
object InputModeTracker {
    @JvmStatic
    var mode = 0
        private set

    @JvmStatic
    val enabled: Boolean
        get() = mode > 0

    @JvmStatic
    fun track(mode: Int) {
        this.mode = mode
    }
}
