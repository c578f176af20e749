package app.logformat

import com.minenia.preff.liblog4c.LoggingEvent

/** Turns one log event into the line an appender writes. */
interface LogFormatter {
    fun format(event: LoggingEvent): String
}
