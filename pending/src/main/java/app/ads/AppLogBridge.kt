package app.ads

import app.config.AdConfig
import app.util.TaskExecutor
import app.thread.MainThreadTask

fun runOnMain(action: () -> Unit) {
    // Queues the action rather than running it inline.
    TaskExecutor.post(MainThreadTask(action, 2))
}

fun forwardLog(type: Int, tag: String) {
    // Does nothing when no request config or callback is set.
    AdConfig.requestConfig?.also { it.callback?.invoke(type, tag) }
}
