package app.suggest7

import com.minenia.global.android.network.EncryptedRequest

/**
 * Returns the decrypted body unchanged, which is why callers cast result to String.
 */
class TopAppsRequest(url: String) : EncryptedRequest<String>(url, null) {
    override fun parseResponseData(data: String): Any {
        return data
    }
}
