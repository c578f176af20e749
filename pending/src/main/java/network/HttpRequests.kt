package network

import android.util.Base64
import androidx.annotation.WorkerThread
import app.browser.HandWriteView2
import app.net.HttpClient
import com.minenia.global.android.network.HttpNetwork
import com.minenia.global.android.network.HttpRequest
import com.minenia.global.android.network.HttpResponse

object HttpRequests {

    /**
     * Both handles are looked up lazily on first use; if either lookup gives null, execute throws
     * NullPointerException.
     */
    private val httpClient: Lazy<HttpNetwork?> =
        lazy { HandWriteView2.v(String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9odHRwX2NsaWVudA==\n", Base64.DEFAULT))) as HttpNetwork? }

    private val networkGetter: Lazy<HttpClient.NetworkGetter?> =
        lazy { HandWriteView2.v(String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9uZXR3b3JrX2dldHRlcg==\n", Base64.DEFAULT))) as HttpClient.NetworkGetter? }

    /**
     * Blocking call that must run off the main thread.
     */
    @WorkerThread
    fun execute(request: HttpRequest): HttpResponse {
        return httpClient.value!!.sendRequest(networkGetter.value!!.prepare(request), request)
    }
}
