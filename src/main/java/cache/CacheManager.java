package cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.util.SparseArray;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import image.loader.FailReason;

/**
 * The image caches: decoded bitmaps in memory, and one disk store per load type (1 still images,
 * 2 GIF/MP4, others by their type number) under the app's cache directory. Keys are hashed with
 * MD5 before they are used as memory keys or file names.
 */
public final class CacheManager {
    private static volatile CacheManager instance;

    private final File root;
    private final SparseArray<CacheStore> stores = new SparseArray<>();
    private final LruCache<String, CacheEntry> memory = new LruCache<>(60);

    private CacheManager(Context context) {
        root = new File(context.getCacheDir(), "image_cache");
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    /** The file a key is stored in within the store (the key is hashed here). */
    public static String getFilePath(CacheStore cache, String key) {
        return new File(cache.dir, hashKey(key)).getPath();
    }

    public synchronized CacheStore getCache(int type) {
        CacheStore store = stores.get(type);
        if (store == null) {
            File dir = new File(root, String.valueOf(type));
            dir.mkdirs();
            store = new CacheStore(dir, false);
            stores.put(type, store);
        }
        return store;
    }

    public CacheEntry getMemoryEntry(String hashedKey) {
        return memory.get(hashedKey);
    }

    public void putMemory(Bitmap bitmap, String hashedKey) {
        memory.put(hashedKey, new CacheEntry(hashedKey, bitmap));
    }

    public boolean isCached(String url, int type) {
        return getCachedPath(url, type) != null || getMemoryEntry(hashKey(url)) != null;
    }

    /** The path of the url's file in the type's store, or null when it is not on disk. */
    public String getCachedPath(String url, int type) {
        CacheEntry entry = getCache(type).getEntry(hashKey(url));
        return entry != null && entry.value instanceof File ? ((File) entry.value).getPath() : null;
    }

    /** Turns cached data into what a caller wants. */
    public interface Converter<T> {
        T fromFile(File cachedFile);

        <D> T fromData(D data);
    }

    /** Told when a downloaded image has been stored. */
    public interface FileCallback {
        void onSuccess(File diskFile);

        void onError(FailReason error);
    }

    /** Decodes cached files and byte arrays to bitmaps; bitmaps pass through. */
    public static final class BitmapConverter implements Converter<Bitmap> {
        @Override
        public Bitmap fromFile(File cachedFile) {
            return BitmapFactory.decodeFile(cachedFile.getPath());
        }

        @Override
        public <D> Bitmap fromData(D data) {
            if (data instanceof Bitmap) {
                return (Bitmap) data;
            }
            if (data instanceof byte[]) {
                byte[] bytes = (byte[]) data;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            return null;
        }
    }
}
