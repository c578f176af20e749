package ad.handler

import app.net.HttpClient

/** Requests an ad's click-tracking URL (nothing is sent for an empty one). */
class ClickUrlTask(private val url: String) : Runnable {
    override fun run() {
        if (url.isNotEmpty()) {
            HttpClient.request(url, null)
        }
    }
}
