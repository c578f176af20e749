/*
 * Holds a request code and an optional statistics callback. ConfigBuilder assembles one, and
 * ConfigHolder installs it as AdConfig's shared config, replacing any earlier one.
 */
package app.remote

import app.StatisticCallback
import core.AdConfig

class RequestConfig(
    val requestCode: Int,
    val callback: ((Int, String) -> Unit)?
) {
    class ConfigBuilder {
        private var requestCode = 0
        private var callback: ((Int, String) -> Unit)? = null

        /**
         * Sets the code to 1, not back to its initial 0, and leaves the callback as it was.
         */
        fun reset() {
            requestCode = 1
        }

        fun setCallback(stats: StatisticCallback) {
            // Wraps the StatisticCallback so the config holds a plain function of code and
            // message.
            callback = { code, message -> stats.invoke(code, message) }
        }

        fun build(): RequestConfig {
            return RequestConfig(requestCode, callback)
        }
    }

    companion object ConfigHolder {
        fun install(next: RequestConfig) {
            AdConfig.config = next
        }
    }
}
