/*
 * Gathers, at construction, the pieces that image producers are built from: the content resolver,
 * resources and assets from the application context, plus a producer factory, disk cache
 * providers, memory caches, a key factory, executors and a request listener, all handed in by the
 * caller. The fields are final and no code here changes them afterwards, so one instance can be
 * shared by every producer built from it. createProducer is the only behavior: it joins the
 * executor supplier's background executor and the sequence factory with a caller's producer.
 */
package app.imagepipeline.executor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import pipelinecache.RecentEmojiProvider;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

import com.brirevel.kb.util.DebugConfig;
import pipelinecore.PushChannelUtil;

import producers.AddDicAsyncTask;
import producers.ActionClickListener;

/**
 * Holds the shared components that image producers are built from. Every field is fixed at
 * construction, and prefetchOnly is always false.
 */
public final class ImageFetchContext {
    public final ContentResolver contentResolver;
    public final Resources resources;
    public final AssetManager assets;

    /**
     * Read on each createProducer call rather than kept as an executor, so every wrapper gets
     * whatever background executor this supplier returns at that moment.
     */
    public final ExecutorSupplier executorSupplier;
    public final pipelinecore.CoreFactory producerFactory;

    public final PushChannelUtil sequenceFactory;
    public final diskcache.DiskCacheProvider diskCacheFactory;

    public final pipelinecache.KeyFactory cacheKeyFactory;
    public final diskcache.SmallImageCache smallImageDiskCache;
    /**
     * Both memory caches are typed as keyed by CacheKey, but they are filled from raw-typed
     * constructor parameters, so their key and value types are not checked when assigned here.
     */
    public final RecentEmojiProvider<CacheKey, images.TouchInterceptor> bitmapMemoryCache;
    public final RecentEmojiProvider<CacheKey, DebugConfig> encodedMemoryCache;

    public final pipelinecache.DiskCacheStore mainDiskCache;
    public final pipelinecache.DiskCacheStore smallDiskCache;
    public final boolean downsampleEnabled;
    public final boolean resizeEnabled;
    public final boolean prefetchOnly;

    public final callbacks.LayoutChangeListener requestListener;

    /**
     * Takes concrete classes such as DefaultExecutorSupplier, SmallImageCacheImpl and
     * DefaultCacheKeyFactory, and stores them in fields declared with other types, so callers must
     * pass those specific classes.
     */
    public ImageFetchContext(Context context,
                             pipelinecore.CoreFactory producerFactory,
                             diskcache.DiskCacheProvider diskCacheFactory,
                             diskcache.SmallImageCacheImpl smallImageDiskCache,
                             boolean downsampleEnabled,
                             boolean resizeEnabled,
                             DefaultExecutorSupplier executorSupplier,
                             PushChannelUtil sequenceFactory,
                             RecentEmojiProvider bitmapMemoryCache,
                             RecentEmojiProvider encodedMemoryCache,
                             pipelinecache.DiskCacheStore mainDiskCache,
                             pipelinecache.DiskCacheStore smallDiskCache,
                             DefaultCacheKeyFactory cacheKeyFactory,
                             callbacks.LayoutChangeListener requestListener
    ) {
        // The resolver, resources and assets come from the application context, so holding them
        // does not keep an Activity alive.
        Context applicationContext = context.getApplicationContext();
        this.contentResolver = applicationContext.getContentResolver();
        this.resources = applicationContext.getResources();
        this.assets = applicationContext.getAssets();

        this.producerFactory = producerFactory;
        this.diskCacheFactory = diskCacheFactory;
        this.smallImageDiskCache = smallImageDiskCache;

        // Both flags are copied through unchanged, and this class never reads them itself.
        this.downsampleEnabled = downsampleEnabled;
        this.resizeEnabled = resizeEnabled;

        this.executorSupplier = executorSupplier;
        this.sequenceFactory = sequenceFactory;

        this.bitmapMemoryCache = bitmapMemoryCache;
        this.encodedMemoryCache = encodedMemoryCache;

        this.mainDiskCache = mainDiskCache;
        this.smallDiskCache = smallDiskCache;
        this.cacheKeyFactory = cacheKeyFactory;

        this.requestListener = requestListener;

        this.prefetchOnly = false;
    }

    /**
     * Each call wraps the given producer in a new ActionClickListener that runs on the shared
     * background pool with the sequence factory.
     */
    public final ActionClickListener createProducer(AddDicAsyncTask<images.ImageData> producerProducer) {
        // The executor is looked up on each call, not cached, and two calls with the same producer
        // yield distinct wrappers that share only that executor and the sequence factory.
        return new ActionClickListener(executorSupplier.getBackgroundExecutor(), sequenceFactory, producerProducer);
    }
}
