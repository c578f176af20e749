/*
 * Sends formatted log messages to a native log writer through a single-thread executor. The
 * constructor copies Config into a LogNative instance and applies only positive size and age
 * limits. It also takes over the formatter and the filters. write splits long messages into chunks
 * of maxMsgLength characters and submits one task per chunk. flush and release each submit a task
 * of their own.
 */
package app.log2

import app.App
import app.logfilter.LogFilter
import app.logformat.LogFormatter
import app.logtask.FlushTask
import app.logtask.LogMessageTask
import app.logtask.LogTask
import app.logtask.ReleaseTask
import com.minenia.preff.liblog4c.Log4c
import com.minenia.preff.liblog4c.LogNative
import com.minenia.preff.liblog4c.LogSingleThreadExecutor
import com.minenia.preff.liblog4c.LoggingEvent

/**
 * 日志生产类，生产日志数据
 */
class LogNativeAppender(config: Config) : BaseLogAppender() {
    val executor: LogSingleThreadExecutor
    /**
     * Holds config.fileName, not config.tag.
     */
    val tag: String

    override fun write(event: LoggingEvent) {
        val message = event.formattedMsg ?: return
        val len = message.length
        val step = maxMsgLength
        // A message of exactly 4096 characters takes the chunking branch and still yields a single
        // chunk.
        if (len < step) {
            val task: LogTask = LogMessageTask()
            task.message = message
            executor.submitTask(task)
        } else {
            var start = 0
            var end = step

            while (start < len) {
                val str = message.substring(start, end)
                val task: LogTask = LogMessageTask()
                task.message = str
                executor.submitTask(task)

                start = end
                // Example: 10000 characters give the chunks 0–4096, 4096–8192 and 8192–10000, and
                // min keeps the last end inside the message.
                end = Math.min(end + step, len)
            }
        }
    }

    override fun flush() {
        val task = FlushTask()
        executor.submitTask(task)
    }

    override fun release() {
        val task = ReleaseTask()
        executor.submitTask(task)
    }

    /**
     * Only fileName is set here. tag, isCompressEnabled and isEncryptEnabled must be assigned
     * before the appender is built, because the constructor unwraps them with !! and throws
     * NullPointerException otherwise.
     */
    class Config(context: App, fileName: String) {
        var tag: String? = null
        var fileName: String
        var fileMaxSize: Long = 0
        var bufferSize = 0
        var maxAliveTime: Long = 0
        var maxLogDirSize: Long = 0
        var isDebugEnabled = false
        var isEncryptEnabled: Boolean? = null
        var isCompressEnabled: Boolean? = null
        var encryptKey: String? = null
        var logDir: String? = null
        var queueSize = 0
        var logFormatter: LogFormatter? = null

        /**
         * 存储日志过滤器
         */
        val interceptors = ArrayList<LogFilter>()

        init {
            this.fileName = fileName
        }
    }

    init {
        Log4c.setDebug(config.isDebugEnabled)

        val logNative = LogNative(config.tag!!, config.bufferSize, config.fileName,
            config.logDir, config.isCompressEnabled!!, config.isEncryptEnabled!!,
            config.encryptKey, config.isDebugEnabled)
        tag = config.fileName
        val fileMaxSize = config.fileMaxSize
        // A limit of zero or below leaves LogNative at its own setting.
        if (fileMaxSize > 0) {
            logNative.setFileMaxSize(fileMaxSize)
        }
        val maxAliveTime = config.maxAliveTime
        if (maxAliveTime > 0) {
            logNative.setMaxAliveTime(maxAliveTime)
        }
        val maxLogDirSize = config.maxLogDirSize
        if (maxLogDirSize > 0) {
            logNative.setMaxLogDirSize(maxLogDirSize)
        }
        // Replaces the default DateTimeLogFormatter, even when the configured formatter is null.
        formatter = config.logFormatter
        if (config.interceptors.isNotEmpty()) {
            interceptors.addAll(config.interceptors)
        }
        executor = LogSingleThreadExecutor(logNative, config.queueSize)
    }
}
