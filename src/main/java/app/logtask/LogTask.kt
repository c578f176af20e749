package app.logtask

import com.minenia.preff.liblog4c.LogNative

/**
 * One job for the log writer thread (LogSingleThreadExecutor), run there against the native log.
 */
abstract class LogTask {
    @JvmField
    var message: String? = null

    abstract fun run(logNative: LogNative)
}

/** Writes one (already formatted) log message. */
class LogMessageTask : LogTask() {
    override fun run(logNative: LogNative) {
        message?.let { logNative.write(it) }
    }
}

/** Writes what the native buffer holds to the log file, without waiting. */
class FlushTask : LogTask() {
    override fun run(logNative: LogNative) {
        logNative.flushAsync()
    }
}

/** Closes the native log; later tasks reach nothing. */
class ReleaseTask : LogTask() {
    override fun run(logNative: LogNative) {
        logNative.release()
    }
}
