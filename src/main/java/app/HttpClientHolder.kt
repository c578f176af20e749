/*
 * Holds one shared HTTP client, taken from the network config when this object first initializes.
 */
package app

import app.network.NetworkConfig
import com.minenia.global.android.network.HttpNetwork

object HttpClientHolder {

    @JvmField
    val httpClient: HttpNetwork = NetworkConfig.HttpClients.getHttpClient()
}
