/*
 * Plugs into EncryptedRequest with a response step that performs no decryption, passing the
 * response string through as the parsed result.
 */
package app.searchlaunch

import android.util.Base64
import com.minenia.global.android.network.EncryptedRequest
import com.brirevel.kb.util.DebugConfig

internal class SearchResponseParser(
    url: String,
    builder: SearchRequestBuilder,
) : EncryptedRequest(url, builder) {
    /**
     * Returns data unchanged, so callers receive the raw response string typed as Any.
     */
    override fun decryptResponse(data: String): Any {
        if (DebugConfig.DEBUG) {
            String(Base64.decode("R2xvYmFsU2VhcmNoTmV0RmV0Y2hlcg==\n", 0))
            String(Base64.decode("cGFyc2VSZXNwb25zZURhdGEgc3RhcnQuIGRhdGEgPSA=\n", 0))
        }
        return data
    }
}
