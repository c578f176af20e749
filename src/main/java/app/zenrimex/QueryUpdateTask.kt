package app.zenrimex

/** The panel's debounced query update: asks the data source for the controller's current text. */
class QueryUpdateTask(private val controller: HalfSugController) : Runnable {
    override fun run() {
        controller.lastInputTime = System.currentTimeMillis()
        val text = controller.currentText
        if (text.isNotEmpty()) {
            controller.subscriber?.register(text, controller.listenerImpl)
        }
    }
}
