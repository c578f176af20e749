/*
 * Implements the netmetrics Logger callbacks by turning request errors, connection metrics and URL
 * events into pipe-separated strings that are sent to EventLogger under fixed event ids. Every URL
 * first passes through simplifyUrl, which keeps the scheme and authority and trims the path so
 * that per-file or per-id segments drop out. ignoredPrefixes is shared mutable state that every
 * simplification reads. Error events are sent only while HttpClient.isReportEnabled() is true.
 */
package app.network

import android.net.Uri
import android.text.TextUtils
import app.net.HttpClient
import com.minenia.global.android.network.error.CronetHttpError
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.DebugConfig
import netmetrics.Logger
import netmetrics.UuConfig
import network2.HttpError

object UrlMetricsReporter : Logger {
    @JvmField
    val ignoredPrefixes = arrayListOf<String>().apply {
        add("/custom_dict/")
        add("//media.tenor.com/")
        add(".cloudfront.net/ugcSkinZip/")
        add(".cloudfront.net/cdn/push/")
    }

    fun preload() {
        // Calling this is enough to initialize the object
    }

    /**
     * Reduces a url to scheme, authority and the leading path segments; the path is cut
     * at a known prefix or before the first long segment made only of hex digits and dashes.
     */
    @JvmStatic
    fun simplifyUrl(url: String): String {
        val uri = Uri.parse(url)
        // host grows one path segment at a time and is returned as soon as a random-looking
        // segment is found.
        var host = "${uri.scheme}://${uri.authority}"
        val path = "${uri.scheme}://${uri.authority}${uri.path}"

        for (ignore in ignoredPrefixes) {
            val index = path.indexOf(ignore)
            if (index >= 0) {
                return path.substring(0, index + ignore.length)
            }
        }

        // A path starting with "/" splits into an empty first part, which adds only the slash.
        uri.path?.split("/")?.also {
            for (part in it) {
                if (part.length > 10) {
                    var short = part
                    val index = short.indexOf(".")
                    if (index > 0) {
                        short = short.substring(0, index)
                    }

                    var random = true
                    for (char in short) {
                        if (char == '-' || char in '0'..'9' || char in 'A'..'F' || char in 'a'..'f') {
                            continue
                        }

                        random = false
                    }
                    if (random) {
                        return host
                    }
                }
                if (!host.endsWith("/")) {
                    host += "/"
                }
                host += part
            }
        }

        return host
    }

    override fun reportError(errorType: String?, url: String?, throwable: HttpError?) {
        if (url == null || throwable == null) {
            return
        }
        val simplifiedUrl = simplifyUrl(url)
        // -1 marks errors that carry no Cronet error code.
        val code = if (throwable is CronetHttpError) throwable.errorCode else -1
        val params = "$errorType|$simplifiedUrl|${throwable.errorType}|$code"
        // Unlike params, this string has the raw message instead of the code and is logged with
        // rate 1.
        val error = errorType + simplifiedUrl + "|" + throwable.errorType + "|" + throwable.message
        if (HttpClient.isReportEnabled()) {
            EventLogger.logEventWithRate(201237, NetworkConfig.eventRate, params)
            EventLogger.logEventWithRate(201238, 1, error)
        }
    }

    override fun reportMetrics(response: UuConfig?) {
        if (response == null) {
            return
        }
        if (DebugConfig.DEBUG) {
            response.toString()
        }
        val uri = simplifyUrl(response.url)
        var ips = ""
        // Each entry is followed by "_", so two addresses give "a_b_".
        for (ip in response.ips) {
            ips += simplifyUrl(ip)
            ips = "${ips}_"
        }
        // The column before ips is true only when both useQuic and useCronet are set.
        val connInfo =
            uri + "|" + response.error + "|" + response.reused + "|" + response.reusedExisted + "|" +
                    response.ukind + "|" + response.okind + "|" +
                    response.dnsTime + "|" + response.connectTime + "|" +
                    response.sslTime + "|" + response.sendTime + "|" +
                    response.waitTime + "|" + response.receiveTime + "|" +
                    response.totalTime + "|" + response.sentBytes + "|" +
                    response.receivedBytes + "|" + response.statusCode + "|" +
                    response.protocol + "|" + (NetworkConfig.useQuic && NetworkConfig.useCronet) + "|" +
                    ips + "|" + response.extra
        EventLogger.logEventWithRate(201236, NetworkConfig.eventRate, connInfo)
    }

    override fun reportUrlEvent(event: String?, url: String?) {
        // Skips null or empty values, which keeps url!! below from throwing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(event)) {
            return
        }
        val params = event + "|" + simplifyUrl(url!!)
        EventLogger.logEventWithRate(201275, NetworkConfig.eventRate, params)
    }
}
