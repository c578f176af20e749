/*
 * Builds a request for the given URL whose parsed response is the raw body string.
 */
package app.cyririx

import com.minenia.global.android.network.EncryptedRequest

internal class RawStringRequest(
    url: String,
) : EncryptedRequest(
        url,
        null,
    ) {
    override fun parseResponse(data: String): Any = data
}
