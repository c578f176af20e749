/*
 * A network request whose parsed result is the response body string, unchanged.
 */
package app.privacy2

import com.minenia.global.android.network.EncryptedRequest

class PlainStringRequest(url: String) : EncryptedRequest<String>(url, null) {
    override fun parseResponseData(data: String): Any {
        return data
    }
}
