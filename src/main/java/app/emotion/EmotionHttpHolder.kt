/*
 * Holds one HTTP client, fetched from NetworkConfig the first time this object is accessed.
 */
package app.emotion

import client.ClientInfo
import app.input.InputBootstrap
import app.network.NetworkConfig
import com.minenia.global.android.network.HttpNetwork

object EmotionHttpHolder {
    @JvmField
    val httpClient: HttpNetwork

    init {
        InputBootstrap.instance.service as ClientInfo

        this.httpClient = NetworkConfig.HttpClients.getHttpClient()
    }
}
