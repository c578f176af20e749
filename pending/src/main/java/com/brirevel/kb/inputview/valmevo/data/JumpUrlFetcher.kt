/*
 * Resolves a jump URL for a keyword by sending it to a suggestion endpoint, parsing the JSON body
 * into JumpUrlData and returning its jump URL. The caller suspends until the network callback
 * resumes it. When the response is not a success or the URL is empty, a URL built from the keyword
 * and default input is returned instead.
 */
package com.brirevel.kb.inputview.valmevo.data

import android.net.Uri
import android.text.TextUtils
import app.ConfigManager
import app.HttpClientHolder
import app.NetworkCallback
import app.RawStringRequest
import com.minenia.global.android.network.HttpResponse
import com.google.gson.Gson
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network.NetworkConfig
import provider.DefaultProvider

internal class JumpUrlFetcher(private val keyword: String, private val defaultInput: String) {
    suspend fun fetch(): String {
        // The keyword is URI-encoded so spaces and reserved characters stay inside the sug query
        // value.
        val url = "https://api.company.example/sug/search/qsj?sug=${Uri.encode(keyword)}"

        // Sends the request and suspends until the callback resumes with the response
        val response: HttpResponse = suspendCancellableCoroutine { continuation ->
            val request = RawStringRequest(url, NetworkCallback(continuation))
            ConfigManager.INSTANCE.provider as DefaultProvider
            HttpClientHolder.client.enqueue(NetworkConfig.instance.prepare(request), request)
        }

        if (response.isSuccess) {
            val data = response.body as String

            val result = Gson().fromJson(data, JumpUrlData::class.java)

            // TextUtils.isEmpty treats null and "" alike, so a body missing "jurl" (Gson leaves
            // the field null) also takes the fallback.
            return if (TextUtils.isEmpty(result.jumpUrl)) {
                ValmeVoNetInputFetcher.RequestHelper.buildJumpUrl(keyword, defaultInput)
            } else {
                result.jumpUrl
            }
        } else {
            return ValmeVoNetInputFetcher.RequestHelper.buildJumpUrl(keyword, defaultInput)
        }
    }
}
