package stats

import app.browser.EventLogger

/** Sends a statistic event whose text is prefix followed by suffix. */
object LogSender {
    @JvmStatic
    fun send(prefix: StringBuilder, suffix: String, event: Int) {
        EventLogger.logEvent(event, prefix.append(suffix).toString())
    }
}
