package app.log2

import com.minenia.preff.liblog4c.LoggingEvent

/** Where Log4c hands its events: append each one, flush buffered ones, release at the end. */
interface LogAppender {
    fun append(event: LoggingEvent)
    fun flush()
    fun release()
}
