package app.zenrimex

/**
 * Takes the results panel away once the query is gone (still empty when it runs), so the
 * recommended apps under it show; the next typed word brings a new one.
 */
class ClearSugTask(private val controller: HalfSugController) : Runnable {
    override fun run() {
        if (controller.currentText.isEmpty()) {
            controller.panel?.onShow()
            controller.panel = null
        }
    }
}
