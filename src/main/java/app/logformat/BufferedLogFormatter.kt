/*
 * Turns a LoggingEvent into one line of bracketed fields (time, thread, type, level, tag, message)
 * ending in a newline. It reuses the calling thread's StringBuilder instead of allocating a new
 * one on each call. The shared Date and SimpleDateFormat are mutable, so they are used only while
 * holding the lock on dateFormat.
 */
package app.logformat

import com.minenia.preff.liblog4c.LogLevel
import com.minenia.preff.liblog4c.LogType
import com.minenia.preff.liblog4c.LoggingEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import logutil.StringBuilderHolder

/**
 * 使用线程复用的StringBuilder的格式化对象, 日志格式:
 * [时间][线程][类型][级别][tag][msg]
 */
class BufferedLogFormatter : LogFormatter {

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val date: Date = Date()

    override fun format(event: LoggingEvent): String {
        val time: String = synchronized(dateFormat) {
            date.time = event.timestamp
            dateFormat.format(date)
        }
        // 每个线程复用同一个StringBuilder, 使用前先清空
        val builder = StringBuilderHolder.threadLocalBuilder.get()
        // The reused builder still holds this thread's previous line, so without clearing it the
        // old text would come before the new one.
        builder.setLength(0)
        return builder
            .append("[")
            .append(time)
            .append("][")
            .append(event.threadName)
            .append("][")
            .append(LogType.getLogType(event.type))
            .append("][")
            .append(LogLevel.getLevelShortName(event.logLevel))
            .append("][")
            .append(event.tag)
            .append("][")
            .append(event.msg)
            .append("]\n")
            .toString()
    }
}
