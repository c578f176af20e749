/*
 * Loads images and other media by URL, answering from the memory or disk cache when it can and
 * downloading into the cache file otherwise. An ImageRequest2 runs execute, which looks up its
 * cache key, converts a hit, shows bitmaps in the target view and reports to the callback. On a
 * miss, every request for the same key shares one CallbackGroup held in runningLoads on the
 * singleton, so the first starts the download and later ones join it. The group removes itself
 * from that map after reporting success or error. Static helpers shrink large bitmaps before
 * display and evict cached entries.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import cache.CacheEntry;
import cache.CacheManager;
import cache.CacheStore;
import app.net.HttpClient;
import common.Logger;

public final class ImageLoader {

    /**
     * Application context, taken in the constructor so the process-wide singleton keeps no
     * shorter-lived context.
     */
    public final Context appContext;

    // Running loads by cache key, with the callbacks waiting on them
    public final LruCache<String, CallbackGroup<?>> runningLoads = new LruCache<>(100);

    /**
     * Set once by getInstance; volatile so the unlocked first check there sees a fully built
     * instance.
     */
    public static volatile ImageLoader instance;

    /**
     * Divides both sides by ratio, so ratio 2 turns 2000x1000 into 1000x500. A ratio of 1 or less,
     * or a null bitmap, returns the input unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        if (ratio <= 1.0F || bitmap == null) return bitmap;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The matrix scale is the reciprocal of ratio, and createBitmap with filter true smooths
        // the result.
        float scale = 1.0F / ratio;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }

    public ImageLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked: only the first call with a non-null context builds the instance, and a call
     * with null before that returns null.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null && context != null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    // --- Display ---

    /**
     * Loads the URL into the view, shrinking large non-PNG images first.
     */
    public final void display(ImageView view, String url) {
        // optionsRef.request points back to the request just built, so the chain yields that same
        // object.
        ImageRequest2 request = new ImageRequest2(appContext, url).optionsRef.request;
        // Type 1 is the static-image cache, the same type isCached uses for URLs that are not .mp4
        // or .gif.
        request.loadType = 1;
        ImageRequest2 viewRequest = request.callbackRef.request;
        viewRequest.target = view;
        // directSet false sends hits through displayBitmap, which may shrink the image; displayRaw
        // sets true instead.
        viewRequest.directSet = false;
        viewRequest.execute(new DefaultLoadListener());
    }

    /**
     * Loads the URL into the view and sets the bitmap as it is.
     */
    public final void displayRaw(ImageView view, String url) {
        ImageRequest2 request = new ImageRequest2(appContext, url).optionsRef.request;
        request.loadType = 1;
        ImageRequest2 viewRequest = request.callbackRef.request;
        viewRequest.target = view;
        viewRequest.directSet = true;
        viewRequest.execute(new DefaultLoadListener());
    }

    // --- Static bitmap utility ---

    public static void displayBitmap(final ImageView imageView, Bitmap bmp, String url) {
        // Only the last path segment is tested, case-insensitively, so "a/photo.png" and
        // "a/x.PNG?v=1" keep full size while "png/photo.jpg" is shrunk.
        if (!url.substring(url.lastIndexOf("/") + 1).toUpperCase().contains("PNG")) {
            bmp = getSmallBitmap(bmp);
        }
        final Bitmap finalBmp = bmp;
        // On the main thread the view is updated at once; from any other thread the same three
        // updates are posted to the main looper through ImageViewUpdater.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (imageView != null) {
                imageView.setImageBitmap(finalBmp);
                imageView.setBackgroundResource(0);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ImageViewUpdater(imageView, finalBmp));
        }
    }

    private static Bitmap getSmallBitmap(Bitmap originalBitmap) {
        Bitmap bitmap = null;

        int size;
        // Bitmap byte size from the best API the platform level offers; before HONEYCOMB_MR1 it is
        // row bytes times height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            size = originalBitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            size = originalBitmap.getByteCount();
        } else {
            size = originalBitmap.getRowBytes() * originalBitmap.getHeight();
        }

        int maxSize = 1140;
        int maxALLSize = 2457600;
        // JPEG quality drops by 10 per whole multiple of maxALLSize, to at least 60. An
        // 8,000,000-byte bitmap gives 8000000/2457600 = 3, so reduce is 30 and quality 70.
        // 20,000,000 bytes gives 8, capped to 4, so quality 60. Anything up to maxALLSize keeps
        // quality 100.
        int reduce = size > maxALLSize ? (size / maxALLSize > 4 ? 4 : size / maxALLSize) * 10 : 0;
        int quality = 100 - reduce;

        // At quality 100 the original is used without re-encoding.
        if (quality == 100) {
            bitmap = originalBitmap;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding as JPEG and decoding again keeps the pixel dimensions and loses any
            // alpha; only the later scaling shrinks the size.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            try {
                byte[] imageBytes = baos.toByteArray();
                baos.close();
                if (imageBytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int scale = 1;
        // Halves both sides until each is below maxSize, doubling scale each time. 3000x2000 goes
        // to 1500x1000 and then 750x500, giving scale 4. A width of 5000 reaches 8 and is capped
        // to 4 on the next line.
        while (h >= maxSize || w >= maxSize) {
            h /= 2;
            w /= 2;
            scale *= 2;
        }
        scale = scale > 4 ? 4 : scale;

        // Scale 1 leaves the bitmap as it is, since scaleBitmap returns its input for ratios of 1
        // or less.
        bitmap = scaleBitmap(bitmap, (float) scale);
        return bitmap != null ? bitmap : originalBitmap;
    }

    // --- Prefetch ---

    public final void prefetch(final String url) {
        // No target view is set, so the request only fills the caches or starts a download and
        // shows nothing.
        ImageRequest2 request = new ImageRequest2(appContext, url).optionsRef.request;
        request.loadType = 1;
        request.execute(new DefaultLoadListener());
    }

    // --- Disk cache queries ---

    public final boolean isCached(String url) {
        CacheManager manager = CacheManager.getInstance(appContext);
        // .mp4 and .gif URLs live in cache type 2 and all others in type 1, the same split execute
        // uses when loadType is 0.
        if (!isAnimatedMedia(url)) {
            return manager.isCached(url, 1);
        }
        return manager.isCached(url, 2);
    }

    public final String getCachedPath(String url) {
        if (!isAnimatedMedia(url)) {
            CacheManager manager = CacheManager.getInstance(appContext);
            // Yields null when no CacheManager is available.
            return manager != null ? manager.getCachedPath(url, 1) : null;
        } else {
            CacheManager manager = CacheManager.getInstance(appContext);
            return manager != null ? manager.getCachedPath(url, 2) : null;
        }
    }

    // --- Eviction ---

    public final void evictEntry(String url, int cacheType) {
        CacheManager manager = CacheManager.getInstance(appContext);
        try {
            // The store is keyed by the hashed URL, while the disk path below is built from the
            // raw URL.
            String cacheKey = CacheManager.hashKey(url);
            CacheStore cache = manager.getCache(cacheType);
            // Looks in memory first and then in the store, as execute does; if neither holds the
            // key, a store that writes to disk is checked for the file.
            CacheEntry entry = manager.getMemoryEntry(cacheKey);
            if (entry == null) {
                entry = cache.getEntry(cacheKey);
            }
            boolean exists = entry != null;
            if (!exists && !cache.memoryOnly) {
                File file = new File(CacheManager.getFilePath(cache, url));
                exists = file.exists();
            }
            if (exists) {
                // Removal runs only when the store itself holds the key; an entry found only in
                // memory or only as a file stays in place.
                if (cache.get(cacheKey) != null) {
                    CacheEntry removed = (CacheEntry) cache.remove(cacheKey);
                    if (removed != null) {
                        try {
                            // the entry must hold a file
                            ((File) removed.value).getName();
                            // The count is lowered and the file deleted only after the cast
                            // succeeds; a value that is not a File throws at the cast and is
                            // logged, so neither step runs.
                            cache.entryCount--;
                            removed.delete();
                        } catch (Throwable e) {
                            Logger.getInstance();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure in the lookup is printed and not rethrown.
            e.printStackTrace();
        }
    }

    public final void evictAll(String url) {
        // Animated URLs are also cleared from type 2; type 1 is cleared for every URL.
        if (isAnimatedMedia(url)) {
            evictEntry(url, 2);
        }
        evictEntry(url, 1);
    }

    // --- Animated media check ---

    public static boolean isAnimatedMedia(String url) {
        // indexOf > 0 means a match at index 0 does not count, and the extension may sit anywhere,
        // so "h/a.mp4?t=1" and "h/a.gif/b.jpg" both return true.
        return url.indexOf(".mp4") > 0 || url.indexOf(".gif") > 0;
    }

    // --- Callback types ---

    /**
     * Receives the result of a load; the converter methods turn cached data into T.
     */
    public interface ImageCallback<T> extends CacheManager.Converter<T> {
        void onFailure(String cacheKey, String imageUrl, View view, int triggerFilterId);
        void onSuccess(String cacheKey, String imageUrl, View view, T result);
        void onError(String cacheKey, String imageUrl, View view, FailReason error);
    }

    /**
     * Callback that passes cached files and data through unchanged and ignores onFailure.
     */
    public static abstract class DefaultCallback implements ImageCallback<Object> {
        @Override
        public final void onFailure(String cacheKey, String imageUrl, View view, int triggerFilterId) {}

        @Override
        public final Object fromFile(File cachedFile) { return cachedFile; }

        @Override
        public final <D> Object fromData(D data) { return data; }
    }

    // --- Static constants ---

    public static final ImageCallback<Object> emptyCallback = new DefaultCallback() {
        // Ignores every result and error; load falls back to this callback when given null, so the
        // request still fills the cache.
        @Override
        public final void onSuccess(String cacheKey, String imageUrl, View view, Object result) {
            File cachedFile = result instanceof File ? (File) result : null;
        }

        @Override
        public final void onError(String cacheKey, String imageUrl, View view, FailReason error) {}
    };

    // --- Inner classes ---

    /**
     * A single load request; execute looks in the caches first and downloads on a miss.
     */
    public static final class ImageRequest2 {

        public final Context context;
        public final String url;
        /**
         * Empty means execute uses the URL itself as the key.
         */
        public String cacheKey = "";
        /**
         * 0 means execute infers the type: 2 for .mp4 or .gif URLs, else 1.
         */
        public int loadType = 0;
        /**
         * execute clears this for every type but 1; it decides whether a found bitmap is copied
         * into the memory cache.
         */
        public boolean diskCacheEnabled = true;
        /**
         * Null means nothing is shown; results still reach the callback.
         */
        public ImageView target = null;
        public boolean directSet = false;
        public int connectTimeout = 10000;
        public int readTimeout = 10000;

        public final TaskRef taskRef;
        public final OptionsRef optionsRef;
        public final CallbackRef callbackRef;

        public ImageRequest2(Context context, String url) {
            // Each ref gets this request, so optionsRef.request, callbackRef.request and
            // taskRef.request all return it.
            this.taskRef = new TaskRef(this);
            this.optionsRef = new OptionsRef(this);
            this.callbackRef = new CallbackRef(this);
            this.context = context;
            this.url = url;
        }

        public final <T> void load(ImageCallback<T> callback) {
            // A null callback is swapped for emptyCallback, since execute calls the callback on
            // every path.
            if (callback == null) {
                execute(emptyCallback);
            } else {
                execute(callback);
            }
        }

        @SuppressWarnings("unchecked")
        public final <T> T execute(@NonNull final ImageCallback<T> callback) {
            // A null or empty URL is reported as EMPTY_URL and returns null before any lookup.
            if (TextUtils.isEmpty(url)) {
                callback.onError(cacheKey, url, target, FailReason.EMPTY_URL);
                return null;
            }
            if (TextUtils.isEmpty(cacheKey)) {
                cacheKey = url;
            }

            // Infer the type from the URL if it was not set
            if (loadType == 0) {
                loadType = (isAnimatedMedia(url)) ? 2 : 1;
            }
            if (loadType != 1) {
                diskCacheEnabled = false;
            }

            int type = loadType;

            // Bitmap requests: look in memory and disk cache
            if (type != 2 && type != 4 && !isAnimatedMedia(url) && url.indexOf(".json") <= 0) {
                CacheManager manager = CacheManager.getInstance(context);
                CacheManager.Converter converter = new CacheManager.BitmapConverter();
                CacheStore cache = manager.getCache(type);
                // Memory is checked first by hashed key, then the store, then, for stores that
                // write to disk, the file at the path built from the unhashed key.
                CacheEntry entry = manager.getMemoryEntry(CacheManager.hashKey(cacheKey));
                if (entry == null) {
                    entry = cache.getEntry(CacheManager.hashKey(cacheKey));
                }
                Object decoded;
                if (entry != null) {
                    Object raw = entry.value;
                    if (raw instanceof File) {
                        decoded = converter.fromFile((File) raw);
                    } else if (!byte.class.equals(raw.getClass())) {
                        decoded = converter.fromData(entry.value);
                    } else {
                        decoded = null;
                    }
                } else if (cache.memoryOnly) {
                    decoded = null;
                } else {
                    File file = new File(CacheManager.getFilePath(cache, cacheKey));
                    decoded = file.exists() ? converter.fromFile(file) : null;
                }
                Bitmap bitmap = (Bitmap) decoded;
                // A bitmap found on disk, or held in memory only as a File, is put into memory
                // decoded so the next lookup skips decoding; only type 1 does this.
                if (diskCacheEnabled && bitmap != null) {
                    CacheEntry memoryEntry = manager.getMemoryEntry(CacheManager.hashKey(cacheKey));
                    if (memoryEntry == null || (memoryEntry.value instanceof File)) {
                        manager.putMemory(bitmap, CacheManager.hashKey(cacheKey));
                    }
                }
                // Without a bitmap, execution falls through to the shared download below.
                if (bitmap != null) {
                    show(bitmap);
                    // The callback gets fromData(bitmap), and the same conversion is made again
                    // for the return value.
                    callback.onSuccess(cacheKey, url, this.target, callback.fromData(bitmap));
                    return callback.fromData(bitmap);
                }
            } else {
                // Other types are converted by the callback itself
                CacheManager manager = CacheManager.getInstance(context);
                // Same lookup order, but the callback's own converters build the result, so a hit
                // is returned in whatever form T takes.
                CacheStore cache = manager.getCache(type);
                CacheEntry entry = manager.getMemoryEntry(CacheManager.hashKey(cacheKey));
                if (entry == null) {
                    entry = cache.getEntry(CacheManager.hashKey(cacheKey));
                }
                Object result = null;
                if (entry != null) {
                    Object raw = entry.value;
                    if (raw instanceof File) {
                        result = callback.fromFile((File) raw);
                    } else if (!byte.class.equals(raw.getClass())) {
                        result = callback.fromData(entry.value);
                    }
                } else if (!cache.memoryOnly) {
                    File file = new File(CacheManager.getFilePath(cache, cacheKey));
                    if (file.exists()) {
                        result = callback.fromFile(file);
                    }
                }
                // A null conversion counts as a miss and falls through to the download.
                if (result != null) {
                    show(result);
                    callback.onSuccess(cacheKey, url, this.target, (T) result);
                    return (T) result;
                }
            }

            // Cache miss: join a running load for the same key or start one
            ImageLoader imageLoader = ImageLoader.getInstance(context);
            // runningLoads is keyed by the unhashed cache key; a hit means a download for this key
            // is already in flight.
            CallbackGroup<?> running = imageLoader.runningLoads.get(cacheKey);
            if (running != null) {
                // The later request waits in a RequestCallback, which reruns it on success so it
                // is then served from the cache.
                RequestCallback requestCallback = new RequestCallback(this, callback);
                running.callbacks.add(requestCallback);
            } else {
                // Create new callback group and register it
                CallbackGroup<T> group = new CallbackGroup<>(context, cacheKey, callback);
                ImageLoader il = ImageLoader.getInstance(context);
                String key = cacheKey;
                // Registered before the download starts, so requests arriving while it runs find
                // the group and join it instead of downloading again.
                il.runningLoads.put(key, group);

                // Start the download: the body becomes the key's cache file, and the group hears
                // of it on the main thread.
                final File file = new File(CacheManager.getFilePath(CacheManager.getInstance(context).getCache(type), key));
                final ImageView view = this.target;
                HttpClient.SkinDownloadRequest download = new HttpClient.SkinDownloadRequest(null, new HttpClient.SubtypeListener() {
                    @Override
                    public void onComplete(HttpClient.SkinDownloadRequest request) {
                        // The group converts with the first request's callback, so every waiting
                        // callback receives that callback's result type.
                        T result = group.fromFile(file);
                        show(result);
                        // Passing key lets the group remove itself from runningLoads after
                        // reporting.
                        group.onSuccess(key, request.url, view, result);
                    }

                    @Override
                    public void onFailed(HttpClient.SkinDownloadRequest request) {
                        // A failed download reaches the first callback and each joined one as
                        // REQUEST_ERROR.
                        group.onError(key, request.url, view, FailReason.REQUEST_ERROR);
                    }
                });
                download.url = url;
                download.savePath = file.getPath();
                HttpClient.download(download);
            }
            // Downloads report only through the callback, so the caller gets null here.
            return null;
        }

        /** Puts a loaded bitmap into the target view: as it is with directSet, else through displayBitmap. */
        private void show(Object result) {
            // Only Bitmap results with a target are shown; Files and other types go to the
            // callback alone.
            if (target == null || !(result instanceof Bitmap)) {
                return;
            }
            if (directSet) {
                target.setImageBitmap((Bitmap) result);
            } else {
                ImageLoader.displayBitmap(target, (Bitmap) result, url);
            }
        }

        /**
         * Holder that points back to its request; display and displayRaw chain through it to reach
         * the same request.
         */
        public static final class OptionsRef {
            public final ImageRequest2 request;
            public OptionsRef(ImageRequest2 r) { request = r; }
        }

        public static final class CallbackRef {
            public final ImageRequest2 request;
            public CallbackRef(ImageRequest2 r) { request = r; }
        }

        public static final class TaskRef {
            public final ImageRequest2 request;
            public TaskRef(ImageRequest2 r) { request = r; }
        }
    }

    /**
     * Groups the callbacks of all requests for the same key.
     * The first request's callback converts the result.
     */
    public static final class CallbackGroup<T> implements ImageCallback<T> {
        /**
         * Application context, used after a result to reach the singleton loader.
         */
        public final Context context;
        public final String key;
        /**
         * The first request's callback; it alone converts results and is told first.
         */
        public final ImageCallback<T> delegate;
        /** Callbacks from later requests for the same key */
        public final CopyOnWriteArrayList<ImageCallback<?>> callbacks = new CopyOnWriteArrayList<>();

        public CallbackGroup(@NonNull Context context, @NonNull String key, @NonNull ImageCallback<T> delegate) {
            this.context = context.getApplicationContext();
            this.key = key;
            this.delegate = delegate;
        }

        /**
         * Transform raw File into T using the original callback.
         */
        @Override
        public final T fromFile(File cachedFile) {
            return delegate.fromFile(cachedFile);
        }

        /**
         * Data is converted by the delegate too, so joined callbacks receive its type.
         */
        @Override
        public final <D> T fromData(D data) {
            return delegate.fromData(data);
        }

        @Override
        public final void onFailure(String cacheKey, String imageUrl, View view, int triggerFilterId) {
            // The delegate gets the group's key and joined callbacks get the passed one; unlike
            // onSuccess and onError, the list and the runningLoads entry stay as they are.
            delegate.onFailure(key, imageUrl, view, triggerFilterId);
            for (ImageCallback<?> cb : callbacks) {
                cb.onFailure(cacheKey, imageUrl, view, triggerFilterId);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void onSuccess(String cacheKey, String imageUrl, View view, T result) {
            // Reports to the delegate first, then to each joined callback in the order they
            // joined.
            delegate.onSuccess(key, imageUrl, view, result);
            for (ImageCallback<?> cb : callbacks) {
                ((ImageCallback) cb).onSuccess(cacheKey, imageUrl, view, result);
            }
            // Clearing the list and removing the key let the next request for that key start a
            // fresh lookup rather than join a finished group.
            callbacks.clear();

            ImageLoader loader = ImageLoader.getInstance(context);
            loader.runningLoads.remove(cacheKey);
        }

        @Override
        public final void onError(String cacheKey, String imageUrl, View view, FailReason error) {
            // Same order as onSuccess; each joined RequestCallback passes the error on to its own
            // request's callback.
            delegate.onError(key, imageUrl, view, error);
            for (ImageCallback<?> cb : callbacks) {
                cb.onError(cacheKey, imageUrl, view, error);
            }
            callbacks.clear();

            ImageLoader loader = ImageLoader.getInstance(context);
            loader.runningLoads.remove(cacheKey);
        }
    }
}
