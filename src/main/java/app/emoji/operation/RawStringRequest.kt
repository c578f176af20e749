package app.emoji.operation

import com.minenia.global.android.network.EncryptedRequest

/**
 * Request that hands the response body back unchanged.
 */
class RawStringRequest(url: String?) : EncryptedRequest<String>(url, null) {
    /**
     * The loader hashes and parses this exact string.
     */
    override fun decryptResponse(data: String): String {
        return data
    }
}
