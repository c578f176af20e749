/*
 * Holds the process-wide HTTP setup: a shared map of common request parameters, preference flags
 * for Cronet, QUIC and RTT monitoring, and one lazily built HttpNetwork. Requests go through
 * HttpClients.performRequest, which picks a stack with selectEngine and then runs the request on
 * the shared client. ClientSelector offers the same stack choice to HttpClient. The client is
 * built on first use of httpClientLazy, which wires in the cache, timeouts, DNS, logging,
 * HttpsRedirectInterceptor and header interceptors, plus a thread pool and QUIC hints when Cronet
 * is on. RequestLogger reads commonParams and eventRate from here.
 */
package app.network

import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.App
import app.AppConfigHolder
import app.AppHolder
import app.net.HostOverrideDns
import app.net.HttpClient
import keys.PrefKeys
import app.prefs.process.PrefUtils
import app.util.CountryDetector
import app.util.FeatureSwitchChecker
import capture.NetworkCaptureInterceptor
import com.config.AppFlavorConfig
import com.minenia.global.android.network.BaseHttpRequest
import com.minenia.global.android.network.HttpNetwork
import com.minenia.global.android.network.HttpRequest
import com.minenia.global.android.network.HttpResponse
import com.minenia.global.android.network.NetworkDebug
import com.minenia.global.android.network.core.HttpStack
import com.minenia.global.android.network.core.OkHttpNetwork
import com.brirevel.kb.common.statistic.StatisticManager
import com.brirevel.kb.common.util.ExternalStrageUtil
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.util.DebugConfig
import header.HeaderInterceptor
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONArray
import params.CommonParams
import quic.QuicHint
import request.OkHttpOnlyRequest
import stats.StatsReporter

object NetworkConfig {

    /**
     * [key, value]
     */
    val commonParams: HashMap<String, String?> = run {
        // Every value is read once, when the object is first initialised, so later changes to
        // locale, country or user id do not reach this map.
        val version = AppConfigHolder.versionCode.toString()
        val channel = App.getInstance().channel
        val referrerId = StatisticManager.getAppsflyerReferrer(App.getInstance())
        val packageName = App.getInstance().packageName
        val uuid = PrefUtils.getUserId(App.getInstance())
        CommonParams.newHashMap("app_version", version).apply {
            put("system_version", Build.VERSION.SDK_INT.toString())
            put("sdk_version", Build.VERSION.SDK_INT.toString())
            put("device", "android")
            put("sys_lang", App.getInstance().resources.configuration.locale.language)
            put("country", CountryDetector.getCountryOrDefault(App.getInstance()))
            put("uuid", uuid)

            // Spaces in the model name become underscores, so "ABC 12" is sent as "ABC_12".
            put("model", Build.MODEL.replace(" ", "_"))

            put("referrer", referrerId)
            put("channel", channel)
            put("brand", Build.MANUFACTURER)
            put("pkg", packageName)
            // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving. Integer
            // division by 3,600,000 gives whole hours, so +5:30 (19,800,000 ms) gives "5" and
            // -3:30 gives "-3".
            put("zone", (Calendar.getInstance(TimeZone.getDefault())[Calendar.ZONE_OFFSET] / 60 / 60 / 1000).toString())

            put("encrypt_ver", "1")
            put("a_appver", version)
            put("a_pkg", packageName)
            put("a_device", "android")
            put("channel", channel)
            put("a_channel", channel)
            put("a_sysver", Build.VERSION.SDK_INT.toString())
            put("a_country", AreaHelper.getSysRegion())
            put("a_newuser", (if (App.getInstance().startupState.isNewUser) 1 else 0).toString())
        }
    }

    /**
     * Hosts that selectEngine keeps on OkHttp even when Cronet is active. Each host is matched as
     * a substring of the request url.
     */
    val quicDomains = hashSetOf<String>()

    /**
     * This is a var because building the client turns it off when debug capture is on, and that
     * change also steers selectEngine from then on.
     */
    @JvmField var useCronet = PrefUtils.getBoolean(
        App.getInstance(),
        "key_network_use_cronet",
        false
    )

    /**
     * This flag only matters on the Cronet path, where it decides whether QUIC hints are built.
     */
    val useQuic = PrefUtils.getBoolean(
        App.getInstance(),
        "key_network_use_quic",
        false
    )

    /**
     * This flag becomes builder.enableDebug, but only when Cronet is used.
     */
    val monitorRttQuality = PrefUtils.getBoolean(
        App.getInstance(),
        "key_network_monitor_rtt_quality",
        false
    )

    object HttpClients {
        @WorkerThread
        fun performRequest(request: HttpRequest<*>): HttpResponse<*> {
            // This is a blocking call. Choosing the engine also builds the shared client on first
            // use.
            val stack = selectEngine(request)
            return getHttpClient().performRequest(stack, request)
        }

        // Cronet is used unless the request is OkHttp-only or its url matches a listed domain
        @Suppress("KotlinConstantConditions")
        public fun selectEngine(request: BaseHttpRequest<*>): HttpStack {
            // Reading activeStack first forces httpClientLazy to initialise, so any reset of
            // useCronet during setup is already applied when the flag is checked on the next line.
            // Cronet also needs a non-null active stack, and every other case falls through to
            // OkHttp.
            val httpStack = getHttpClient().activeStack
            if (NetworkConfig.useCronet) {
                if (httpStack != null) {
                    if (request !is OkHttpOnlyRequest) {
                        for (domain in quicDomains) {
                            if (request.url.contains(domain)) {
                                return getHttpClient().okHttpStack
                            }
                        }
                        return httpStack
                    }
                }
            }
            return getHttpClient().okHttpStack
        }

        fun getOkHttpClient(): OkHttpClient {
            val okHttpStack = getHttpClient().okHttpStack
            // This throws ClassCastException if the OkHttp stack is not an OkHttpNetwork.
            return (okHttpStack as OkHttpNetwork).okHttpClient
        }

        public fun getHttpClient(): HttpNetwork {
            return httpClientLazy.value
        }
    }

    /**
     * Lets HttpClient ask for a stack per request, using exactly the rules of selectEngine.
     */
    private class ClientSelector : HttpClient.NetworkGetter {
        override fun select(request: BaseHttpRequest<*>): HttpStack {
            return HttpClients.selectEngine(request)
        }
    }

    /** The request door (engine choice, then the shared client), as callers name it. */
    @JvmField
    val httpClient = HttpClients

    @JvmField
    val clientSelector: HttpClient.NetworkGetter = ClientSelector()

    /**
     * With SYNCHRONIZED, concurrent first callers build only one HttpNetwork. If the initialiser
     * throws, for example on malformed QUIC domain JSON, nothing is stored and the next access
     * tries again.
     */
    val httpClientLazy: Lazy<HttpNetwork> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetworkDebug.enabled = DebugConfig.DEBUG

            var app = App.getInstance()
            // The cache directory name carries the hash of the process name, so each process gets
            // its own cache. An empty process name falls back to the package name.
            var processName = FeatureSwitchChecker.getCurrentProcessName(app)
            if (TextUtils.isEmpty(processName)) {
                processName = app.packageName
            }
            val hashCode: Int = processName.hashCode()
            app = App.getInstance()
            val cacheFile = ExternalStrageUtil.getFileDir(app, "okhttp_cache$hashCode")

            val version = AppConfigHolder.versionCode.toString()
            val channel = App.getInstance().channel
            val referrerId = StatisticManager.getAppsflyerReferrer(App.getInstance())
            val packageName = App.getInstance().packageName
            val uuid = PrefUtils.getUserId(App.getInstance())
            val builder = HttpNetwork.ConfigBuilder(version, channel, referrerId, packageName, uuid)
            builder.cacheDir = cacheFile
            // The smaller cache size is used when storage is low.
            builder.cacheSize = if (FeatureSwitchChecker.isLowStorage(
                    AppHolder.getApplication(), null
                )
            )
                2097152L else 15728640L
            builder.connectTimeout =
                HttpNetwork.ConfigBuilder.toTimeoutMillis(15, TimeUnit.SECONDS).toLong()
            builder.readTimeout =
                HttpNetwork.ConfigBuilder.toTimeoutMillis(60, TimeUnit.SECONDS).toLong()
            builder.writeTimeout =
                HttpNetwork.ConfigBuilder.toTimeoutMillis(60, TimeUnit.SECONDS).toLong()
            builder.dnsResolver = HostOverrideDns()
            builder.logger = UrlMetricsReporter
            builder.responseParser = RequestLogger.listener
            builder.requestInterceptor = HttpsRedirectInterceptor
            builder.appInterceptors.add(HeaderInterceptor())

            // The builder's parameter map is emptied and then refilled from the shared
            // commonParams built above.
            val commonParams = builder.commonParams
            commonParams.clear()
            commonParams.putAll(this.commonParams)

            // add 埋点抓包
            if (DebugConfig.DEBUG &&
                PrefUtils.getBoolean(
                    App.getInstance(),
                    "key_debug_capture_network", false
                )
            ) {
                // Capture needs both a debug build and the preference. It also forces useCronet
                // off, which skips the Cronet block below and keeps later selectEngine calls on
                // OkHttp.
                builder.appInterceptors.add(NetworkCaptureInterceptor())

                // 加抓包头默认不走 cronet
                useCronet = false
            }


            // quic
            if (useCronet) {
                // The pool size is the processor count plus one, capped at 16: 8 cores give 9
                // threads and 24 cores give 16.
                var maxNumPools = Runtime.getRuntime().availableProcessors()
                maxNumPools += 1
                if (maxNumPools > 16) {
                    maxNumPools = 16
                }
                val keepAliveTime = 60L
                val workQueue: BlockingQueue<Runnable> = LinkedBlockingQueue<Runnable>()
                // Core and maximum sizes are equal and the queue is unbounded, so surplus tasks
                // wait instead of being rejected. allowCoreThreadTimeOut lets idle threads end
                // after the 60-second keep-alive.
                val executor =
                    ThreadPoolExecutor(
                        maxNumPools,
                        maxNumPools,
                        keepAliveTime,
                        TimeUnit.SECONDS,
                        workQueue
                    )
                executor.allowCoreThreadTimeOut(true)

                var opts: ArrayList<QuicHint>? = null
                // Hints are built only when both Cronet and QUIC are on; otherwise quicHints stays
                // null. The fixed hosts come first, followed by each entry of the stored JSON
                // array as its toString. An empty string adds nothing, and malformed JSON throws
                // out of the initialiser.
                if (useQuic) {
                    opts = ArrayList<QuicHint>()
                    opts.add(QuicHint("cdn1.example"))
                    opts.add(QuicHint("cdn2.example"))
                    opts.add(QuicHint("cdn3.example"))
                    opts.add(QuicHint("cdn4.example"))
                    opts.add(QuicHint("api.tenor.com"))
                    val domainListStr: String? = PrefUtils.getString(
                        App.getInstance(),
                        PrefKeys.PREF_NAME,
                        "key_network_quic_dimain_list",
                        ""
                    )
                    if (!domainListStr.isNullOrEmpty()) {
                        val array = JSONArray(domainListStr)
                        val size = array.length()
                        for (i in 0 until size) {
                            val domain = array[i].toString()
                            opts.add(QuicHint(domain))
                        }
                    }

                    if (DebugConfig.DEBUG) {
                        opts.add(QuicHint("quic.nginx.org"))
                        opts.toArray().toString()
                    }
                }

                builder.useCronet = useCronet
                builder.application = App.getInstance()
                builder.executor = executor
                builder.statsReporter = StatsReporter()
                builder.quicHints = opts
                builder.enableDebug = monitorRttQuality
            }

            // A cache directory with a size of zero or less is rejected before the client is
            // built.
            if (builder.cacheDir != null && builder.cacheSize <= 0L) {
                throw IllegalArgumentException("cacheFileSize too small.")
            }
            HttpNetwork(builder)
        }

    /**
     * This is the rate that RequestLogger passes to logEventWithRate. It is read from preferences,
     * with the flavor's default as the fallback.
     */
    val eventRate = PrefUtils.getInt(
        AppFlavorConfig.NETWORK_EVENT_RATE_DEFAULT , App.getInstance(),
        PrefKeys.PREF_NAME, "key_network_monitor_event_rate")
}
