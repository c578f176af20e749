/*
 * Static helpers that post an action through TaskExecutor and pass log events to the AdConfig
 * callback, doing nothing when either is null.
 */
package app.ads

import app.util.TaskExecutor
import core.AdConfig

object AppLogBridge {
    @JvmStatic
    fun runOnMain(action: () -> Unit) {
        TaskExecutor.post { action() }
    }

    @JvmStatic
    fun forwardLog(type: Int, tag: String) {
        AdConfig.config?.also { it.callback?.invoke(type, tag) }
    }
}
