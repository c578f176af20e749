/*
 * Runs requests through a chosen HttpStack and owns the shared setup for it. ConfigBuilder gathers
 * timeouts, interceptors, cache settings and device parameters. The HttpNetwork constructor builds
 * an OkHttpNetwork from them at once and, when useCronet is set on Lollipop or later, installs the
 * Cronet provider in the background and stores a CronetStack in activeStack when that finishes.
 * performRequest runs a request synchronously and enqueue asynchronously; both apply the request
 * interceptor, set the response parser, log the URL and stamp a sequence number before calling the
 * stack, and turn an HttpError into an error HttpResponse.
 */
package com.minenia.global.android.network;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.minenia.global.android.network.error.CertificateError;
import com.minenia.global.android.network.error.UnknownHostError;
import com.google.android.gms.net.CronetProviderInstaller;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import cronet.CronetStack;
import quic.QuicHint;
import dns.DnsResolver;
import network2.HttpError;
import org.chromium.net.CronetProvider;
import params.CommonParams;
import netmetrics.Logger;
import interceptor.RequestInterceptor;
import interceptor.ResponseParser;
import com.minenia.global.android.network.core.HttpStack;
import com.minenia.global.android.network.core.OkHttpNetwork;
import stack.ResponseDelivery;
import stats.StatsReporter;

public final class HttpNetwork {

    /**
     * Scalar fields are read once by the HttpNetwork constructor, so changing them afterwards has
     * no effect on that network.
     */
    public static final class ConfigBuilder {
        public DnsResolver dnsResolver;
        /**
         * Shared with the stack: the lists and maps are passed by reference to OkHttpNetwork.
         */
        public final ArrayList appInterceptors = new ArrayList<>();
        public final ArrayList networkInterceptors = new ArrayList<>();
        public final HashMap extraHeaders = new HashMap<>();
        public long connectTimeout;
        public long readTimeout;
        public long writeTimeout;
        /**
         * Final and true, so every network built from a builder passes true to OkHttpNetwork.
         */
        public final boolean retryOnFailure = true;
        public File cacheDir;
        public long cacheSize;
        /**
         * Stays empty with the deprecated constructor; the five-argument constructor fills it with
         * app and device values.
         */
        public final HashMap commonParams;
        public ResponseParser responseParser;

        /**
         * When true, application and executor are needed too: both go to the provider install
         * chain and to CronetStack.
         */
        public boolean useCronet = false;
        public Application application;
        public ExecutorService executor;
        public Logger logger;
        public StatsReporter statsReporter;
        public RequestInterceptor requestInterceptor;
        public List<QuicHint> quicHints;
        public boolean enableDebug = false;

        @Deprecated
        public ConfigBuilder() {
            connectTimeout = 10000;
            readTimeout = 10000;
            writeTimeout = 10000;
            commonParams = new HashMap<>();
        }

        public ConfigBuilder(String appVersion, String channel, String referrer, String pkg, String uuid) {
            // Same 10000 defaults as the deprecated constructor; with Cronet these add up to a
            // single 30000 timeout.
            connectTimeout = 10000;
            readTimeout = 10000;
            writeTimeout = 10000;

            // The finished map is passed as is to OkHttpNetwork and copied for CronetStack;
            // app_version is its first entry.
            commonParams = CommonParams.newHashMap("app_version", appVersion);
            commonParams.put("system_version", Build.VERSION.RELEASE);
            commonParams.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
            commonParams.put("device", "android");
            String sysLang;
            // toLanguageTag exists from API 21; older versions build the tag by hand. Example: a
            // locale printing as sr_RS_#Latn splits on '#' into two parts and yields sr-Latn-RS,
            // while en_US has no '#' and yields en-US.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sysLang = Locale.getDefault().toLanguageTag();
            } else {
                Locale locale = Locale.getDefault();
                StringBuilder sb = new StringBuilder(locale.getLanguage());
                String localeName = locale.toString();
                String[] parts = localeName.split("#");
                if (parts.length == 2) {
                    sb.append("-");
                    sb.append(parts[1]);
                }
                sb.append("-");
                sb.append(locale.getCountry());
                sysLang = sb.toString();
            }
            commonParams.put("sys_lang", sysLang);
            Locale currentLocale = Locale.getDefault();
            String country = "";
            if (currentLocale != null) {
                String tempCountry = currentLocale.getCountry();
                if (tempCountry != null) {
                    country = tempCountry;
                }
            }
            commonParams.put("country", country);
            commonParams.put("uuid", uuid);
            // Spaces become underscores, e.g. Pixel 7 becomes Pixel_7.
            commonParams.put("model", Build.MODEL.replace(" ", "_"));
            commonParams.put("referrer", referrer);
            commonParams.put("channel", channel);
            commonParams.put("brand", Build.MANUFACTURER);
            commonParams.put("pkg", pkg);

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            // ZONE_OFFSET is the raw offset in milliseconds without daylight saving; integer
            // division drops the fraction, so +05:30 (19800000 ms) gives 5 and -03:30 gives -3.
            int zoneOffsetHour = cal.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
            commonParams.put("zone", String.valueOf(zoneOffsetHour));
        }

        /**
         * Converts a duration to whole milliseconds as an int with range checks: (5, SECONDS)
         * gives 5000, (0, any unit) gives 0, (500, MICROSECONDS) truncates to 0 ms and throws
         * "timeout too small", and more than Integer.MAX_VALUE ms throws "timeout too large.".
         */
        public static int toTimeoutMillis(long duration, TimeUnit unit) {
            if (duration < 0) throw new IllegalArgumentException("timeout < 0");
            if (unit == null) throw new NullPointerException("unit == null");
            long millis = unit.toMillis(duration);
            if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException("timeout too large.");
            if (millis == 0 && duration > 0) throw new IllegalArgumentException("timeout too small.");
            return (int) millis;
        }
    }

    /**
     * Static, so the numbering is shared by every HttpNetwork in the process; getAndIncrement
     * hands out 0, 1, 2 in call order, even across threads.
     */
    public static final AtomicLong sequenceNumber = new AtomicLong();

    public final ExecutorService executor;

    public final OkHttpNetwork okHttpStack;
    /**
     * Null until the Cronet install chain succeeds, and stays null when useCronet is false or the
     * install fails; it is written from CompleteTask's listener.
     */
    @Nullable
    public HttpStack activeStack;
    @Nullable
    public okhttp3.Cache diskCache;

    public final HashMap extraHeaders;
    public final HashMap commonParams;
    @Nullable
    public final DnsResolver dnsResolver;
    @Nullable
    public final RequestInterceptor requestInterceptor;
    public final ResponseParser responseParser;
    public final Logger logger;
    public final ResponseDelivery responseDelivery;
    public final StatsReporter statsReporter;
    public final Application application;

    public final File cacheDir;
    public final long cacheSize;
    public final boolean enableCache;

    public final List<QuicHint> quicHints;

    @Deprecated
    public HttpNetwork() {
        this(new ConfigBuilder());
    }


    public HttpNetwork(ConfigBuilder builder) {
        long connectTimeout = builder.connectTimeout;
        long readTimeout = builder.readTimeout;
        long writeTimeout = builder.writeTimeout;

        cacheDir = builder.cacheDir;
        cacheSize = builder.cacheSize;

        ArrayList appInterceptors = builder.appInterceptors;
        ArrayList networkInterceptors = builder.networkInterceptors;

        extraHeaders = builder.extraHeaders;
        commonParams = builder.commonParams;

        responseParser = builder.responseParser;
        logger = builder.logger;
        requestInterceptor = builder.requestInterceptor;
        boolean retryOnFailure = builder.retryOnFailure;

        dnsResolver = builder.dnsResolver;

        // Async results are handed to this object's executor; it wraps a Handler on the main
        // looper.
        responseDelivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));

        // The disk cache is created only when both a directory and a positive size are set.
        if (cacheDir != null && cacheSize > 0) {
            diskCache = new okhttp3.Cache(cacheDir, cacheSize);
        }

        // The OkHttp stack is ready as soon as construction returns, unlike the Cronet one.
        okHttpStack = new OkHttpNetwork(dnsResolver, appInterceptors, networkInterceptors, connectTimeout, readTimeout, writeTimeout, cacheDir, cacheSize, extraHeaders, commonParams, retryOnFailure, logger);

        boolean useCronet = builder.useCronet;

        application = builder.application;
        executor = builder.executor;
        statsReporter = builder.statsReporter;
        enableCache = builder.enableDebug;

        quicHints = builder.quicHints;

        if (useCronet) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Cronet gets one overall timeout, the sum of the three, e.g. 30000 with the
                // defaults.
                final long timeout = connectTimeout + readTimeout + writeTimeout;
                try {
                    // installProvider runs in the background; TaskContinuation then runs on
                    // executor, and CompleteTask receives the resulting CronetStack or the
                    // failure.
                    Task<Void> task = CronetProviderInstaller.installProvider(application);
                    task.continueWith(executor, new TaskContinuation(timeout))
                            .addOnCompleteListener(new CompleteTask());
                } catch (Throwable e) {
                    if (statsReporter != null) {
                        statsReporter.report(201276, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Blocks on stack.performRequest, so it belongs on a worker thread. A null stack, such as
     * activeStack before Cronet is ready, returns an error response without running the
     * interceptor or using a sequence number. Only HttpError is caught; other exceptions from the
     * stack or from parseResponse reach the caller.
     */
    @WorkerThread
    public <T> HttpResponse<T> performRequest(HttpStack stack, @NonNull BaseHttpRequest<T> r) {
        if (stack == null) {
            HttpError invalidError = new HttpError("Network must be init before using.");
            return new HttpResponse<>(invalidError);
        }

        if (requestInterceptor != null) {
            requestInterceptor.intercept(r);
        }

        // Assigned after the interceptor runs, so a parser the interceptor sets is replaced.
        r.responseParser = responseParser;
        NetworkResponse networkResponse;
        try {
            if (diskCache != null && r instanceof HttpRequest) {
                HttpRequest<T> request = (HttpRequest<T>) r;
            }

            logRequest(stack, r.url);
            // The number is stamped after logging and before the stack sees the request.
            r.sequenceNumber = sequenceNumber.getAndIncrement();
            networkResponse = stack.performRequest(r);

            if (diskCache != null && r instanceof HttpRequest) {
                HttpRequest<T> request = (HttpRequest<T>) r;
            }
            return r.parseResponse(networkResponse);
        } catch (HttpError error) {
            boolean unknownHost = error instanceof UnknownHostError;
            boolean certificate = error instanceof CertificateError;
            logError(stack, r.url, error);
            return new HttpResponse<>(error);
        }
    }

    /**
     * Labels the error "Okhttp" for an OkHttpNetwork and "Cronet" for any other stack; does
     * nothing without a logger.
     */
    public void logError(HttpStack stack, String url, HttpError error) {
        if (logger == null) {
            return;
        }
        if (stack instanceof OkHttpNetwork) {
            logger.reportError("Okhttp", url, error);
        } else {
            logger.reportError("Cronet", url, error);
        }
    }

    /**
     * Uses the same labelling as logError, for the request URL.
     */
    public void logRequest(HttpStack stack, String url) {
        if (logger == null) {
            return;
        }
        if (stack instanceof OkHttpNetwork) {
            logger.reportUrlEvent("Okhttp", url);
        } else {
            logger.reportUrlEvent("Cronet", url);
        }
    }

    /**
     * Returns at once; the result arrives later through NetworkCallback. With a null stack the
     * listener's onError runs synchronously on the calling thread, and nothing happens if the
     * request has no listener.
     */
    public <T> void enqueue(HttpStack stack, @NonNull BaseHttpRequest<T> r) {
        if (stack == null) {
            HttpError invalidError = new HttpError("Network must be init before using.");
            HttpResponse.Listener<T> listener = r.listener;
            if (listener != null) {
                listener.onError(invalidError);
            }
            return;
        }

        if (requestInterceptor != null) {
            requestInterceptor.intercept(r);
        }

        r.responseParser = responseParser;
        if (diskCache != null && r instanceof HttpRequest) {
            HttpRequest<T> request = (HttpRequest<T>) r;
        }

        logRequest(stack, r.url);
        r.sequenceNumber = sequenceNumber.getAndIncrement();
        // A new callback per request keeps the request and its stack together, so errors are
        // logged against the stack that ran them.
        stack.performAsync(r, new NetworkCallback(r, stack));
    }

    /**
     * Runs on executor after the provider install finishes and turns that result into a
     * CronetStack.
     */
    private final class TaskContinuation implements Continuation<Void, CronetStack> {
        private final long timeout;

        public TaskContinuation(long timeout) {
            this.timeout = timeout;
        }

        @Override
        public CronetStack then(@NonNull Task<Void> task) throws Exception {
            // getResult throws if the install failed, which fails this continuation and passes the
            // failure on to CompleteTask.
            task.getResult();
            // The loop only checks that some enabled provider other than the fallback exists; the
            // first match ends it, and CronetStack is built from application, not from the
            // provider found.
            for (CronetProvider directProvider :
                    CronetProvider.getAllProviders(application)) {
                if (directProvider.isEnabled() && !directProvider
                        .getName().equals("Fallback-Cronet-Provider")) {
                    try {
                        // Cronet gets a copy of commonParams taken when this runs, while
                        // OkHttpNetwork shares the map itself.
                        return new CronetStack(application, dnsResolver, timeout, cacheDir, cacheSize, executor, enableCache, quicHints, extraHeaders, new HashMap<>(commonParams), logger);
                    } catch (Throwable e) {
                        // Any construction error becomes a plain Exception carrying only the
                        // message, which fails the task.
                        throw new Exception(e.getMessage());
                    }
                }
            }
            // Reached when no provider qualifies, including when the list is empty.
            throw new Exception("No enabled Cronet providers found!");
        }
    }

    /**
     * Last step of the install chain: it publishes the stack or reports the failure.
     */
    private final class CompleteTask implements OnCompleteListener<CronetStack> {
        @Override
        public void onComplete(@NonNull Task<CronetStack> task) {
            if (task.isSuccessful()) {
                // From here on callers can pass activeStack to performRequest or enqueue.
                activeStack = task.getResult();
            } else {
                Throwable throwable = task.getException();
                boolean enabled = UuConfig.enabled;
                if (statsReporter != null) {
                    Throwable t = task.getException();
                    // A failure with no exception reports an empty message.
                    statsReporter.report(201276, t != null ? t.getMessage() : "");
                }
            }
        }
    }

    /**
     * Carries the stack's asynchronous results back to the request's listener.
     */
    private final class NetworkCallback implements ResponseCallback {
        private final BaseHttpRequest request;
        private final HttpStack stack;

        public NetworkCallback(BaseHttpRequest request, HttpStack stack) {
            this.request = request;
            this.stack = stack;
        }

        @Override
        public void onResponse(NetworkResponse response) {
            if (diskCache != null && request instanceof HttpRequest) {
                HttpRequest httpRequest = ((HttpRequest) request);
            }

            // Parsing runs on whichever thread the stack calls back on; only delivery moves to
            // responseDelivery's executor.
            HttpResponse httpResponse = request.parseResponse(response);
            responseDelivery.executor.execute(new ResponseDelivery.DeliveryRunnable(request, httpResponse));
        }

        @Override
        public void onError(HttpError error) {
            // Errors are logged here because enqueue has no catch of its own.
            logError(stack, request.url, error);
            HttpResponse<?> errorResponse = new HttpResponse<>(error);
            responseDelivery.executor.execute(new ResponseDelivery.DeliveryRunnable(request, errorResponse));
        }
    }
}
