package cronet;

import android.app.Application;

import com.minenia.global.android.network.BaseHttpRequest;
import com.minenia.global.android.network.ResponseCallback;
import com.minenia.global.android.network.NetworkResponse;
import com.minenia.global.android.network.HttpRequestBody;
import com.minenia.global.android.network.RequestBodySink;
import com.minenia.global.android.network.core.HttpStack;
import com.minenia.global.android.network.error.CronetHttpError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import dns.DnsResolver;
import netmetrics.Logger;
import network2.HttpError;
import okio.Buffer;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.NetworkException;
import org.chromium.net.UploadDataProviders;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import quic.QuicHint;

/**
 * The Cronet engine (HTTP/2 and QUIC for the hinted hosts, disk cache): sends requests like the
 * OkHttp engine, with the request's params and the common params in the query. Cronet resolves
 * names itself; the DNS resolver applies to the OkHttp engine only.
 */
public final class CronetStack implements HttpStack {
    private static final int READ_SIZE = 32 * 1024;
    private final CronetEngine engine;
    private final Executor executor;
    private final long timeoutMs;
    private final Map<String, String> extraHeaders;
    private final Map<String, String> commonParams;
    private final Logger logger;

    @SuppressWarnings("unchecked")
    public CronetStack(Application application, DnsResolver dnsResolver, long timeoutMs, File cacheDir, long cacheSize,
                       Executor executor, boolean enableCache, List<QuicHint> quicHints, Map extraHeaders,
                       HashMap commonParams, Logger logger) {
        CronetEngine.Builder builder = new CronetEngine.Builder(application);
        if (quicHints != null && !quicHints.isEmpty()) {
            builder.enableQuic(true);
            for (QuicHint hint : quicHints) {
                builder.addQuicHint(hint.host, hint.port, hint.alternatePort);
            }
        }
        if (enableCache && cacheDir != null && cacheSize > 0) {
            File dir = new File(cacheDir, "cronet");
            dir.mkdirs();
            builder.setStoragePath(dir.getAbsolutePath());
            builder.enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISK, cacheSize);
        }
        this.engine = builder.build();
        this.executor = executor;
        this.timeoutMs = timeoutMs;
        this.extraHeaders = extraHeaders == null ? new HashMap<>() : extraHeaders;
        this.commonParams = commonParams;
        this.logger = logger;
    }

    private UrlRequest start(BaseHttpRequest<?> request, ResponseCallback callback) throws HttpError {
        HttpStack.addParams(request, commonParams);
        UrlRequest.Builder builder = engine.newUrlRequestBuilder(request.url, new Reader(request.url, callback), executor);
        for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        HttpRequestBody body = request.getBody();
        if (body != null) {
            request.method = BaseHttpRequest.POST;
            Buffer buffer = new Buffer();
            body.writeTo(new RequestBodySink(buffer));
            builder.setHttpMethod("POST");
            builder.addHeader("Content-Type", body.contentTypeStr());
            builder.setUploadDataProvider(UploadDataProviders.create(buffer.readByteArray()), executor);
        }
        UrlRequest urlRequest = builder.build();
        urlRequest.start();
        return urlRequest;
    }

    @Override
    public NetworkResponse performRequest(BaseHttpRequest<?> request) throws HttpError {
        final NetworkResponse[] response = new NetworkResponse[1];
        final HttpError[] error = new HttpError[1];
        final CountDownLatch done = new CountDownLatch(1);
        UrlRequest urlRequest = start(request, new ResponseCallback() {
            @Override
            public void onResponse(NetworkResponse r) {
                response[0] = r;
                done.countDown();
            }

            @Override
            public void onError(HttpError e) {
                error[0] = e;
                done.countDown();
            }
        });
        try {
            if (!done.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                urlRequest.cancel();
                throw new HttpError("Timed out after " + timeoutMs + " ms");
            }
        } catch (InterruptedException e) {
            throw new HttpError(e);
        }
        if (error[0] != null) {
            throw error[0];
        }
        return response[0];
    }

    @Override
    public void performAsync(BaseHttpRequest<?> request, ResponseCallback callback) {
        try {
            start(request, callback);
        } catch (HttpError e) {
            callback.onError(e);
        }
    }

    /** Follows redirects, collects the body, and hands the outcome to the callback. */
    private final class Reader extends UrlRequest.Callback {
        private final String url;
        private final ResponseCallback callback;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        Reader(String url, ResponseCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
            request.followRedirect();
        }

        @Override
        public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
            request.read(ByteBuffer.allocateDirect(READ_SIZE));
        }

        @Override
        public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer buffer) {
            buffer.flip();
            byte[] chunk = new byte[buffer.remaining()];
            buffer.get(chunk);
            body.write(chunk, 0, chunk.length);
            buffer.clear();
            request.read(buffer);
        }

        @Override
        public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, String> h : info.getAllHeadersAsList()) {
                headers.put(h.getKey(), h.getValue());
            }
            callback.onResponse(new NetworkResponse(info.getHttpStatusCode(), body.toByteArray(), headers));
        }

        @Override
        public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
            int code = error instanceof NetworkException ? ((NetworkException) error).getErrorCode() : -1;
            HttpError httpError = new CronetHttpError(code, error.getMessage());
            if (logger != null) {
                logger.reportError("Cronet", url, httpError);
            }
            callback.onError(httpError);
        }

        @Override
        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
            callback.onError(new HttpError("Canceled"));
        }
    }
}
