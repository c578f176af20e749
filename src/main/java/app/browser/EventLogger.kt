package app.browser

import app.message.MessageBridge
import com.brirevel.kb.common.statistic.EventLogger as StatisticLogger

/**
 * What the suggestion business code asks of the keyboard: statistic events go to the keyboard's
 * statistic logger, orders (a key and its arguments) go through MessageBridge's sender, whose
 * reply is handed back (null while no sender is set).
 */
object EventLogger {
    @JvmField
    val tag: String = "EventLogger"

    @JvmStatic
    fun logEvent(event: Int, data: String?) {
        StatisticLogger.logEvent(event, data)
    }

    @JvmStatic
    fun query(order: String, vararg args: Any?): Any? {
        val sender = MessageBridge.sender ?: return null
        return sender.sendMessage(order, null, *args)
    }

    /** A found app that is not installed (in the profile asked for) was tapped. */
    @JvmStatic
    fun logMissing(context: android.content.Context, pkg: String) {
        android.util.Log.w(tag, "not installed: $pkg (" + context.packageName + ")")
    }
}
