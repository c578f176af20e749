/*
 * Runs HTTP requests through a client and a network selector, each looked up once on first use
 * through EventLogger.query; execute asks the selector for a network and has the client perform
 * the request.
 */
package network

import android.util.Base64
import androidx.annotation.WorkerThread
import app.browser.EventLogger
import app.net.HttpClient
import com.minenia.global.android.network.HttpNetwork
import com.minenia.global.android.network.HttpRequest
import com.minenia.global.android.network.HttpResponse

object HttpRequests {

    private val httpClient: Lazy<HttpNetwork?> =
        lazy { EventLogger.query(String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9odHRwX2NsaWVudA==\n", Base64.DEFAULT))) as HttpNetwork? }

    private val networkGetter: Lazy<HttpClient.NetworkGetter?> =
        lazy { EventLogger.query(String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9uZXR3b3JrX2dldHRlcg==\n", Base64.DEFAULT))) as HttpClient.NetworkGetter? }

    @WorkerThread
    fun <T> execute(request: HttpRequest<T>): HttpResponse<T> {
        // A null lookup makes the !! throw a NullPointerException on every call, since the lazy
        // value stays null.
        return httpClient.value!!.performRequest(networkGetter.value!!.select(request), request)
    }
}
