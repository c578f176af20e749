package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.App;
import com.minenia.global.android.network.BaseHttpRequest;
import com.minenia.global.android.network.HttpResponse;
import com.minenia.global.android.network.core.HttpStack;
import com.minenia.global.android.network.core.OkHttpNetwork;
import network2.HttpError;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's blocking HTTP calls on one shared OkHttp client (GET, form/raw/bytes POST, file
 * upload), file downloads with listener callbacks on the main thread, and connectivity checks.
 * Failed calls give null (or false); callers treat that as "no data".
 */
public final class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<SkinDownloadRequest> QUEUED = Collections.synchronizedSet(new HashSet<>());

    private static volatile HttpStack stack;

    private HttpClient() {
    }

    /** Picks the engine a request is sent with. */
    public interface NetworkGetter {
        HttpStack select(BaseHttpRequest<?> request);
    }

    /** Makes the engine that {@link #execute} sends requests with, if there is none yet. */
    public static HttpStack ensureClient() {
        if (stack == null) {
            synchronized (HttpClient.class) {
                if (stack == null) {
                    stack = new OkHttpNetwork(CLIENT, new java.util.HashMap<>());
                }
            }
        }
        return stack;
    }

    /** Sends the request and waits: its parsed result, or the error that stopped it. */
    public static <T> HttpResponse<T> execute(BaseHttpRequest<T> request) {
        try {
            return request.parseResponse(ensureClient().performRequest(request));
        } catch (HttpError e) {
            return new HttpResponse<>(e);
        }
    }

    public static String get(String url) {
        return get(url, null);
    }

    /** GET with the given request headers; the body on a 2xx answer, else null. */
    public static String get(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return bodyOf(builder.build());
    }

    /** GET with params added to the query (a collection value adds the name once per item). */
    public static String request(String url, Map<String, ?> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() instanceof Iterable) {
                    for (Object v : (Iterable<?>) e.getValue()) {
                        builder.addQueryParameter(e.getKey(), String.valueOf(v));
                    }
                } else {
                    builder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        return bodyOf(new Request.Builder().url(builder.build()).build());
    }

    /** POST of the params as an urlencoded form; the body on a 2xx answer, else null. */
    public static String post(String url, Map<String, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return bodyOf(new Request.Builder().url(url).post(form.build()).build());
    }

    /** POST of a prepared (e.g. encrypted) text body; the answer's body on 2xx, else null. */
    public static String post(String url, String body) {
        RequestBody requestBody = RequestBody.create(body, MediaType.parse("application/octet-stream"));
        return bodyOf(new Request.Builder().url(url).post(requestBody).build());
    }

    /** POST of raw bytes; true when the server answers 2xx. */
    public static boolean post(String url, byte[] data) {
        RequestBody requestBody = RequestBody.create(data, MediaType.parse("application/octet-stream"));
        return isOk(new Request.Builder().url(url).post(requestBody).build());
    }

    /** Multipart upload of one file (part "file"); true when the server answers 2xx. */
    public static boolean uploadFile(File file, String url) {
        if (file == null || !file.isFile()) {
            return false;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        return isOk(new Request.Builder().url(url).post(body).build());
    }

    private static String bodyOf(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static boolean isOk(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The global report switch that AdReportUtil keeps under key_global_report_switch (on by default). */
    public static boolean isReportEnabled() {
        return app.prefs.process.PrefUtils.getBoolean(App.getInstance(), "key_global_report_switch", true);
    }

    // Connectivity (the app's own context when none is given).

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(App.getInstance());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isOnline() {
        return NetworkUtils.isNetworkAvailable(App.getInstance());
    }

    public static boolean isWifiConnected() {
        return NetworkUtils.isWifiConnected(App.getInstance());
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    /** NetworkUtils.TYPE_*: 0 none, 1 Wi-Fi, 2-4 mobile 2G/3G/4G. */
    public static int getNetworkType(Context context) {
        return NetworkUtils.detectNetworkType(context);
    }

    /**
     * The largest GIF image size in px worth loading on the current network (media.GifUrlPicker
     * picks the GIF form by it): the screen width on Wi-Fi, the small preview size otherwise.
     */
    public static int getSource(Context context) {
        return isWifiConnected(context) ? context.getResources().getDisplayMetrics().widthPixels : media.GifUrlPicker.TINY_MAX_PX;
    }

    public static String getNetworkState(Context context) {
        return NetworkUtils.getNetworkTypeName(context);
    }

    // Downloads.

    /** Callbacks of one download, on the main thread. */
    public interface SubtypeListener {
        /** The request was accepted and waits for a thread. */
        default void onStart(SkinDownloadRequest request) {
        }

        /** Bytes begin to arrive. */
        default void onDownloadStarted(SkinDownloadRequest request) {
        }

        /** progress runs from 0 to 100. */
        default void onProgress(SkinDownloadRequest request, double progress) {
        }

        default void onComplete(SkinDownloadRequest request) {
        }

        default void onFailed(SkinDownloadRequest request) {
        }

        default void onCancelled(SkinDownloadRequest request) {
        }
    }

    /** A download's callbacks as the GIF pages and the GIF sender take them (started comes from SubtypeListener). */
    public interface DownloadListener extends SubtypeListener {
        default void onDownloadProgress(SkinDownloadRequest request, double progress) {
        }

        void onDownloadSucceeded(SkinDownloadRequest request);

        void onDownloadFailed(SkinDownloadRequest request);

        void onDownloadCanceled(SkinDownloadRequest request);

        @Override
        default void onProgress(SkinDownloadRequest request, double progress) {
            onDownloadProgress(request, progress);
        }

        @Override
        default void onComplete(SkinDownloadRequest request) {
            onDownloadSucceeded(request);
        }

        @Override
        default void onFailed(SkinDownloadRequest request) {
            onDownloadFailed(request);
        }

        @Override
        default void onCancelled(SkinDownloadRequest request) {
            onDownloadCanceled(request);
        }
    }

    /**
     * One file to fetch from url into savePath. With isZip, savePath is the zip as downloaded,
     * which the caller reads; with unzip, a savePath named .zip is also unpacked beside it into a
     * folder of its name without ".zip". Two requests are equal when url and savePath are.
     */
    public static class SkinDownloadRequest {
        public final Object data;
        public SubtypeListener listener;
        public String url, savePath, id, packageName, md5;
        public boolean unzip, isZip, showNotification = true;
        volatile boolean cancelled;

        public SkinDownloadRequest() {
            this(null, null);
        }

        public SkinDownloadRequest(Object data, SubtypeListener listener) {
            this.data = data;
            this.listener = listener;
        }

        public static Object getTag(SkinDownloadRequest request) {
            return request == null ? null : request.data;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SkinDownloadRequest)) {
                return false;
            }
            SkinDownloadRequest other = (SkinDownloadRequest) o;
            return java.util.Objects.equals(url, other.url) && java.util.Objects.equals(savePath, other.savePath);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(url, savePath);
        }
    }

    /** Starts the download on a background thread, unless an equal one is queued already. */
    public static void download(final SkinDownloadRequest request) {
        if (request == null || request.url == null || request.savePath == null || !QUEUED.add(request)) {
            return;
        }
        request.cancelled = false;
        post(request, l -> l.onStart(request));
        DOWNLOADS.execute(() -> {
            boolean ok = false;
            try {
                ok = fetch(request);
            } catch (IOException | RuntimeException e) {
                ok = false;
            } finally {
                QUEUED.remove(request);
            }
            if (request.cancelled) {
                post(request, l -> l.onCancelled(request));
            } else if (ok) {
                post(request, l -> l.onComplete(request));
            } else {
                post(request, l -> l.onFailed(request));
            }
        });
    }

    public static void startDownload(SkinDownloadRequest request) {
        download(request);
    }

    public static void startDownloadInBackground(SkinDownloadRequest request) {
        download(request);
    }

    public static void enqueue(SkinDownloadRequest request) {
        download(request);
    }

    public static boolean isQueued(SkinDownloadRequest request) {
        return QUEUED.contains(request);
    }

    /** Stops the queued download equal to this request; its listener gets onCancelled. */
    public static void cancel(SkinDownloadRequest request) {
        synchronized (QUEUED) {
            for (SkinDownloadRequest queued : QUEUED) {
                if (queued.equals(request)) {
                    queued.cancelled = true;
                }
            }
        }
    }

    public static void cancelDownload(SkinDownloadRequest request) {
        cancel(request);
    }

    private interface Call {
        void on(SubtypeListener listener);
    }

    private static void post(SkinDownloadRequest request, Call call) {
        final SubtypeListener listener = request.listener;
        if (listener != null) {
            MAIN.post(() -> call.on(listener));
        }
    }

    private static boolean fetch(SkinDownloadRequest request) throws IOException {
        File target = new File(request.savePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
            return false;
        }
        File part = new File(target.getPath() + ".part");
        try (Response response = CLIENT.newCall(new Request.Builder().url(request.url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            post(request, l -> l.onDownloadStarted(request));
            long total = body.contentLength();
            long done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (request.cancelled) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        final double progress = done * 100.0 / total;
                        post(request, l -> l.onProgress(request, progress));
                    }
                }
            }
        } finally {
            if (request.cancelled) {
                part.delete();
            }
        }
        if (!part.renameTo(target)) {
            return false;
        }
        if (request.unzip && target.getName().endsWith(".zip")) {
            return unzip(target, new File(target.getParentFile(), target.getName().replaceFirst("\\.zip$", "")));
        }
        return true;
    }

    private static boolean unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
        return true;
    }
}
