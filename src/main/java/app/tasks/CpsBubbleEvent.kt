package app.tasks

import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleData

/**
 * Hands the loaded CPS bubble config to the waiting callback on the main thread; source is 1 for
 * the stored copy and 0 for a fresh answer from the server.
 */
class CpsBubbleEvent(
    private val source: Int,
    private val callback: ((Int, CyriRixBubbleData?) -> Unit)?,
    private val data: CyriRixBubbleData?,
) : Runnable {
    override fun run() {
        callback?.invoke(source, data)
    }
}
