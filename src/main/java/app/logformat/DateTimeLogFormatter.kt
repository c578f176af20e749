/*
 * Formats a LoggingEvent as "time /thread/type/level/tag: msg" plus a newline, with the time
 * written in the device's default locale. Each instance has one mutable Date and one
 * SimpleDateFormat, and both are used only while holding the instance's own lock.
 */
package app.logformat

import com.minenia.preff.liblog4c.LogLevel
import com.minenia.preff.liblog4c.LogType
import com.minenia.preff.liblog4c.LoggingEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 常规格式化对象
 */
class DateTimeLogFormatter : LogFormatter {
    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    private val date: Date = Date()

    init {
        date.time = System.currentTimeMillis()
    }

    override fun format(event: LoggingEvent): String {
        val time = synchronized(this) {
            date.time = event.timestamp
            dateFormat.format(date)
        }
        return String.format(
            "%s /%s/%s/%s/%s: %s\n",
            time,
            event.threadName,
            LogType.getLogType(event.type),
            LogLevel.getLevelShortName(event.logLevel),
            event.tag,
            event.msg
        )
    }
}
