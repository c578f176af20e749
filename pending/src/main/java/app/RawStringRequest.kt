/*
 * An encrypted request whose parsed response is the received string, returned unchanged.
 */
package app

import com.minenia.global.android.network.EncryptedRequest

class RawStringRequest(url: String, callback: NetworkCallback) : EncryptedRequest(url, callback) {

    override fun parseResponse(data: String): String {
        return data
    }
}
