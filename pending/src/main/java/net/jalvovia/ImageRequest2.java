/*
 * Fetches a URL through the UrlLoader singleton and routes the result to two optional receivers.
 * The caller creates the request, sets listener and imageTarget, then calls execute, which
 * enqueues a Call with a ResponseHandler. The handler reads both fields when the result arrives.
 * On success the listener gets the length and then the whole body as text, and the target gets the
 * body as a stream for ImageDecoder. On failure both receive the error.
 */
package net.jalvovia;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import decoder.ImageDecoder;
import image.loader.BitmapDecodeCallback;
import image.loader.FailReason;
import image.loader.ImageLoader;
import image.loader.LoaderCallbackAdapter;
import image.loader.RequestTarget;
import ad.AdUtils;
import util.UrlUtils;

public final class ImageRequest2 {
    public final AdUtils imageLoader;

    public final String url;
    public final String method;
    public final String contentType;
    /**
     * Both timeouts start at 10000 and are copied into the builder on every execute, so changes
     * count only if made before execute.
     */
    public int connectTimeout;
    public int readTimeout;

    /**
     * When set, this forces the whole body into memory so it can be handed over as a string before
     * the target reads it.
     */
    public ProgressListener listener;
    /**
     * Any non-null value must be a RequestTarget, because ResponseHandler casts it without
     * checking.
     */
    public ImageTarget imageTarget;

    /**
     * Only the URL comes from the caller. The method is fixed to GET and the content type to
     * text/plain.
     */
    public ImageRequest2(String url, int requestType) {
        this.imageLoader = AdUtils.getInstance();
        this.url = url;
        this.method = "GET";
        this.contentType = "text/plain";
        connectTimeout = 10000;
        readTimeout = 10000;
    }

    /**
     * Builds a fresh Request from the current fields and enqueues it on the shared loader. Results
     * come back later through a new ResponseHandler.
     */
    public final void execute() {
        Request.Builder builder = new Request.Builder();
        builder.url = url;
        builder.connectTimeout = connectTimeout;
        builder.readTimeout = readTimeout;
        builder.contentType = contentType;
        boolean isPost = "POST".equalsIgnoreCase(method);
        UrlLoader loader = UrlLoader.getInstance();
        Request request = new Request(builder);
        new Call(loader, request).enqueue(new ResponseHandler());
    }

    /**
     * An inner, non-static class, so it reads the outer listener and imageTarget at callback time
     * rather than at execute time.
     */
    final class ResponseHandler implements ResultListener {
        @Override
        public final void onError(String errorMsg, int errorCode) {
            ProgressListener progressListener = listener;
            if (progressListener != null) {
                progressListener.onError(errorMsg, errorCode);
            }
            ImageTarget target = imageTarget;
            if (target != null) {
                RequestTarget requestTarget = (RequestTarget) target;
                // Code 1 maps to REQUEST_ERROR and -1 to the first custom reason. Any other code
                // gets the second one, for example the 0 that RequestDispatcher passes when the
                // executor rejects a call.
                FailReason reason = errorCode == 1 ? FailReason.REQUEST_ERROR
                        : errorCode == -1 ? new FailReason("\u7d20\u6750\u94fe\u63a5\u7c7b\u578b\u5f02\u5e38")
                        : new FailReason("\u8bf7\u6c42\u7f51\u7edc\u5f02\u5e38");
                ImageLoader.ImageRequest2 imageRequest = requestTarget.request;
                String cacheKey = imageRequest.cacheKey;
                ImageView imageView = imageRequest.target;
                requestTarget.callback.onError(cacheKey, imageRequest.url, imageView, reason);
            }
        }

        @Override
        public final void onResponse(Response request) throws IOException {
            String str;
            String str2 = url;
            // For http: or https: URLs everything from the first question mark on is dropped, so a
            // URL ending in ?w=1 is reported without it. Other URLs pass unchanged and null stays
            // null.
            if (str2 == null) {
                str = null;
            } else if (UrlUtils.hasPrefix(str2, "http:") || UrlUtils.hasPrefix(str2, "https:")) {
                str = str2.split("\\?")[0];
            } else {
                str = str2;
            }
            ProgressListener progressListener = listener;
            InputStream inputStream = request.body;
            int contentLength = request.contentLength;
            // The body is read into a string only when a progress listener is set. Reading it
            // drains and closes the stream, which is then replaced by a copy of the bytes read.
            if (progressListener != null) {
                progressListener.onLength(contentLength);
                ProgressListener progressListener2 = listener;
                String responseBody = null;
                if (inputStream != null) {
                    byte[] bodyBytes = null;
                    try {
                        // Sized to at least 32, so a zero or negative content length still gives
                        // ByteArrayOutputStream a valid initial capacity.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.max(contentLength, 32));
                        byte[] renderBuffer = new byte[128];
                        while (true) {
                            int readLengh = inputStream.read(renderBuffer);
                            if (readLengh == -1) {
                                break;
                            }
                            baos.write(renderBuffer, 0, readLengh);
                        }
                        baos.flush();
                        // The string is built with the platform default charset.
                        responseBody = baos.toString();
                        bodyBytes = baos.toByteArray();
                    } finally {
                        inputStream.close();
                    }
                    // The drained stream is replaced with a copy of the same bytes, so the target
                    // below can still read the full body.
                    inputStream = new ByteArrayInputStream(bodyBytes);
                }
                // Called even when the body stream was null, in which case responseBody is null.
                progressListener2.onLoaded(responseBody, str);
            }
            // The target gets the stream. If a progress listener was set, it is the in-memory
            // copy of the body.
            ImageTarget target = imageTarget;
            ImageTarget imageTarget2 = target;
            if (target != null) {
                RequestTarget requestTarget = (RequestTarget) imageTarget2;
                ImageLoader.ImageCallback imageCallback = requestTarget.callback;
                ImageLoader.ImageRequest2 imageRequest = requestTarget.request;
                try {
                    if (inputStream != null) {
                        String str3 = imageRequest.url;
                        // The target hears of the data and its length before decoding starts.
                        imageCallback.onDataReceived(imageRequest.cacheKey, str3, imageRequest.target, contentLength);
                        int firstRequestType = imageRequest.loadType;
                        Context context = imageRequest.context;
                        String str4 = ".json";
                        // Load types 2 and 4, animated media, and URLs containing .json after
                        // their first character go to the second path below. For example, load
                        // type 1 with a URL that is neither animated nor JSON goes to bitmap
                        // decoding with the request's disk cache flag.
                        if (firstRequestType != 2 && firstRequestType != 4 && !ImageLoader.isAnimatedMedia(str3) && str3.indexOf(str4) <= 0) {
                            ImageDecoder imageDecoder = ImageDecoder.getInstance(context);
                            String cacheKey = imageRequest.cacheKey;
                            int type = imageRequest.loadType;
                            boolean shouldDiskCache = imageRequest.diskCacheEnabled;
                            BitmapDecodeCallback imageDecodeCallback = new BitmapDecodeCallback(requestTarget);
                            imageDecoder.decode(cacheKey, inputStream, contentLength, imageDecoder.getDecodeOptions(type), shouldDiskCache, imageDecodeCallback);
                            // Returning here keeps a stream that was handed to the decoder from
                            // also being reported as EMPTY_STREAM.
                            return;
                        }
                        try {
                            TextUtils.isEmpty(null);
                            ImageDecoder imageDecoder2 = ImageDecoder.getInstance(context);
                            String lottieCacheKey = imageRequest.cacheKey;
                            int type2 = imageRequest.loadType;
                            LoaderCallbackAdapter imageDecodeCallback2 = new LoaderCallbackAdapter(requestTarget);
                            // This path never uses the disk cache and reports through a
                            // LoaderCallbackAdapter instead of a BitmapDecodeCallback.
                            imageDecoder2.decode(lottieCacheKey, inputStream, contentLength, imageDecoder2.getDecodeOptions(type2), false, imageDecodeCallback2);
                            return;
                        } catch (Throwable th) {
                            // Any failure on this path is reported as ANIMATION_ERROR rather than
                            // DECODE_ERROR.
                            imageCallback.onError(imageRequest.cacheKey, str3, imageRequest.target, FailReason.ANIMATION_ERROR);
                            return;
                        }
                    }
                    // Reached only when the response had no body stream.
                    imageCallback.onError(imageRequest.cacheKey, imageRequest.url, imageRequest.target, FailReason.EMPTY_STREAM);
                } catch (OutOfMemoryError e) {
                    // Caught before Throwable, so running out of memory is reported apart from
                    // other decode failures.
                    imageCallback.onError(imageRequest.cacheKey, imageRequest.url, imageRequest.target, FailReason.OUT_OF_MEMORY);
                } catch (Throwable th2) {
                    imageCallback.onError(imageRequest.cacheKey, imageRequest.url, imageRequest.target, FailReason.DECODE_ERROR);
                }
            }
        }
    }

    /**
     * On success the order is onLength, then onLoaded. On failure only onError is called.
     */
    public interface ProgressListener {
        void onError(String errorMsg, int errorCode);
        void onLength(long length);
        void onLoaded(String responseBody, String url);
    }

    /**
     * Carries no methods. ResponseHandler only works with RequestTarget implementations.
     */
    public interface ImageTarget {

    }
}
