/*
 * Turns each successful request into one logged event. NetworkConfig installs the listener as the
 * client's response parser. On a true result, it collects the request's own parameters as
 * space-separated key=value pairs and adds NetworkConfig.commonParams. It then logs url, method,
 * parameters and a GMT+08 timestamp, joined by "|", through logEventWithRate at
 * NetworkConfig.eventRate.
 */
package app.network

import android.text.TextUtils
import com.minenia.global.android.network.BaseHttpRequest
import com.minenia.global.android.network.HttpRequest
import com.minenia.global.android.network.HttpRequestKVBody
import com.minenia.global.android.network.ParamsRequest
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.DebugConfig
import interceptor.ResponseParser
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object RequestLogger {
    val listener = object : ResponseParser {
        override fun onComplete(request: BaseHttpRequest<*>, result: Boolean?) {
            // A null or false result is skipped, and only true goes on to logging.
            if (result == null || !result) {
                return
            }

            val paramsBuilder = StringBuilder()
            if (request is ParamsRequest) {
                val requestParams = request.getParams()
                val entrySet = requestParams.entries
                for (entry in entrySet) {
                    paramsBuilder.append(entry.key).append("=")
                    paramsBuilder.append(entry.value).append(" ")
                }
                val map = NetworkConfig.commonParams
                for ((key, value) in map) {
                    paramsBuilder.append(key).append("=")
                    paramsBuilder.append(value).append(" ")
                }
            } else if (request is HttpRequest) {
                val body = request.getBody()
                if (body != null && body is HttpRequestKVBody) {
                    for (i in 0 until body.size()) {
                        val key = body.name(i)
                        var value = body.value(i)
                        paramsBuilder.append(key)
                        paramsBuilder.append("=")
                        paramsBuilder.append(value)
                        paramsBuilder.append(" ")
                    }
                    val map = NetworkConfig.commonParams
                    for ((key, value) in map) {
                        paramsBuilder.append(key).append("=")
                        paramsBuilder.append(value).append(" ")
                    }
                }
            }

            val params = paramsBuilder.toString()
            if (!TextUtils.isEmpty(params)) {
                val url = request.url
                var method: String?
                when (request.method) {
                    0 -> method = "GET"
                    1 -> method = "POST"
                    else -> method = "HEAD"
                }

                val time = formatNow()
                val data = "$url|$method|$params|$time"
                EventLogger.logEventWithRate(
                    201239,
                    NetworkConfig.eventRate,
                    data
                )

                if (DebugConfig.DEBUG) {
                    formatNow()
                }
            }
        }
    }

    /**
     * Formats the current instant in a fixed GMT+08 zone, whatever the device's time zone. A new
     * formatter is created on every call.
     */
    private fun formatNow(): String {
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.timeZone = TimeZone.getTimeZone("GMT+08")
        val date = df.format(Date())
        return date
    }
}
