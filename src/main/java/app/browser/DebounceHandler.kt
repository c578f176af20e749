package app.browser

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Runs only the last of a quick run of updates on the main thread: each schedule drops the
 * pending one (message 1) and posts the new one after [delayMillis].
 */
class DebounceHandler(private val delayMillis: Long = 300L) : Handler(Looper.getMainLooper()) {

    fun schedule(update: Runnable) {
        removeMessages(MSG_UPDATE)
        sendMessageDelayed(obtainMessage(MSG_UPDATE, update), delayMillis)
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == MSG_UPDATE) {
            (msg.obj as? Runnable)?.run()
        }
    }

    companion object {
        const val MSG_UPDATE = 1
    }
}
