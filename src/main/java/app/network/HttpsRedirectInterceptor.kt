/*
 * Upgrades selected request urls from http to https, then reports requests to listed urls to
 * Crashlytics. Both url lists come from switch configs that are read once, when the object is
 * first used. A null config or list skips its step, and reports see the url after any rewrite.
 */
package app.network

import app.SwitchConfigs
import com.minenia.global.android.network.BaseHttpRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brirevel.kb.common.net.HttpToHttpsConfig
import com.brirevel.kb.common.net.HttpTraceException
import com.brirevel.kb.common.net.ReportStackConfig
import com.brirevel.kb.common.statistic.StatisticEvent
import interceptor.RequestInterceptor

object HttpsRedirectInterceptor : RequestInterceptor {

    private val httpToHttpsConfig: HttpToHttpsConfig? =
        SwitchConfigs.getObjectValue(HttpToHttpsConfig::class.java, "key_http_to_https_config")

    private val reportStackConfig: ReportStackConfig? =
        SwitchConfigs.getObjectValue(ReportStackConfig::class.java, "key_req_report_stack_config")

    override fun intercept(request: BaseHttpRequest<*>) {
        // http 换成 https
        httpToHttpsConfig?.httpToHttpsUrlList?.forEach {
            if (request.url.contains(it) && request.url.startsWith("http://")) {
                request.url = request.url.replace("http://", "https://")

                StatisticEvent(201293)
                    .put(request.url, "url")
                    .send()
            }
        }

        // 上报异常请求堆栈
        reportStackConfig?.reportStackUrlList?.forEach {
            if (request.url.contains(it)) {
                FirebaseCrashlytics.getInstance().recordException(
                    HttpTraceException("url= " + request.url)
                )
            }
        }
    }
}
