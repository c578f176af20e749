package decoder;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cache.CacheManager;
import cache.CacheStore;
import image.loader.FailReason;

/**
 * Stores a downloaded image stream as a file and hands the file to a callback, which decodes it.
 * With disk caching the file goes into the load type's store under the hashed cache key (so
 * CacheManager finds it next time); without it, into a temporary file.
 */
public final class ImageDecoder {
    private static volatile ImageDecoder instance;

    private final Context context;

    private ImageDecoder(Context context) {
        this.context = context;
    }

    public static ImageDecoder getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageDecoder.class) {
                if (instance == null) {
                    instance = new ImageDecoder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The store a load type's images are written to. */
    public CacheStore getDecodeOptions(int type) {
        return CacheManager.getInstance(context).getCache(type);
    }

    public void decode(String cacheKey, InputStream in, int length, CacheStore store, boolean diskCache,
                       CacheManager.FileCallback callback) {
        File file = null;
        try {
            if (diskCache) {
                store.dir.mkdirs();
                file = new File(CacheManager.getFilePath(store, cacheKey));
            } else {
                file = File.createTempFile("img", null, context.getCacheDir());
                file.deleteOnExit();
            }
            File part = new File(file.getPath() + ".part");
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (part.length() == 0 || !part.renameTo(file)) {
                part.delete();
                callback.onError(FailReason.EMPTY_STREAM);
                return;
            }
        } catch (IOException e) {
            callback.onError(FailReason.DECODE_ERROR);
            return;
        }
        callback.onSuccess(file);
    }
}
