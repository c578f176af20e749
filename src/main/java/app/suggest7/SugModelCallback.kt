package app.suggest7

/** Told on the main thread when a top-apps list request comes back without a list. */
interface SugModelCallback {
    fun onStart()
}
