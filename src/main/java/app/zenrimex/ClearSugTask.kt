package app.zenrimex

/** Empties the panel's list once the query is gone (still empty when it runs). */
class ClearSugTask(private val controller: HalfSugController) : Runnable {
    override fun run() {
        if (controller.currentText.isEmpty()) {
            controller.panel?.showSuggestions(ArrayList(), null, false)
        }
    }
}
