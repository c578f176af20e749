/*
 * Serves as the base for log appenders: append asks every filter, drops the event if any filter
 * rejects it, and otherwise stores the formatter's output on the event before handing it to the
 * subclass's write.
 */
package app.log2

import app.logfilter.LogFilter
import app.logformat.DateTimeLogFormatter
import app.logformat.LogFormatter
import com.minenia.preff.liblog4c.LoggingEvent

/**
 * 日志写入基类
 */
abstract class BaseLogAppender : LogAppender {

    /**
     * 最大的日志长度
     */
    @JvmField
    val maxMsgLength = 1024 * 4

    /**
     * 日志格式化工具，支持自定义
     */
    var formatter: LogFormatter? = DateTimeLogFormatter()

    /**
     * 存储日志过滤器
     */
    protected val interceptors = ArrayList<LogFilter>()

    /**
     * 日志写入文件操作
     */
    protected abstract fun write(event: LoggingEvent)

    override fun append(event: LoggingEvent) {
        // Every filter is asked, even after one has rejected the event
        var rejected = false
        for (interceptor in interceptors) {
            if (!interceptor.accept()) {
                rejected = true
            }
        }
        if (rejected) return
        // A null formatter leaves formattedMsg null, and LogNativeAppender.write then drops the
        // event.
        event.formattedMsg = formatter?.format(event)
        write(event)
    }
}
