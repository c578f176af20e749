package core

import app.remote.RequestConfig

/** The ad side's settings in this process: the request config the host installed. */
object AdConfig {
    @JvmField
    var config: RequestConfig? = null
}
