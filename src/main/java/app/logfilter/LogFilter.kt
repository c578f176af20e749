package app.logfilter

/** Asked before each event is written; false drops the event. */
fun interface LogFilter {
    fun accept(): Boolean
}
