package app.suggest7

import com.minenia.global.android.network.EncryptedRequest

/**
 * Returns the decrypted body unchanged, which is why callers cast result to String.
 */
class TopAppsRequest(url: String) : EncryptedRequest(url, null) {
    override fun parseResponse(data: String): Any {
        return data
    }
}
