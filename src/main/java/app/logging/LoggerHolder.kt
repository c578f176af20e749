package app.logging

import timing.TimingLogger

/** The logger that timed methods report their cost to; set by the log start (LogInitTask). */
object LoggerHolder {
    @JvmField
    var logger: TimingLogger? = null
}
