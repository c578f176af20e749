/*
 * Turns an image request and a producer into a ResultSource that the caller observes. Each call
 * takes a fresh id from the shared counter. It then packs the request, that id, the listener group
 * built from the constructor's set, the caller's object, the level bound, a progressive flag and
 * the priority into a CancelClickListener. The producer, that context and the listener group go to
 * adapters.TouchInterceptor. Any exception on the way is returned as a PerformanceLevel carrying
 * the failure instead of being thrown.
 */
package app.imagepipeline.executor;

import pipelinecache.RecentEmojiProvider;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.core.a_2$a;
import com.facebook.imagepipeline.request.ImageRequest;

import com.brirevel.kb.util.DebugConfig;

import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.ThreadSafe;

import listener.ListenerGroup;

import producers.AddDicAsyncTask;
import producers.CancelClickListener;

import datasource.PerformanceLevel;
import datasource.ResultSource;

@ThreadSafe
public final class ImagePipelineDispatcher {
    static {
        new CancellationException("Prefetching is not enabled");
    }

    public final BaseRequest requestFactory;
    public final ListenerGroup requestListener;
    public final RecentEmojiProvider<CacheKey, DebugConfig> encodedMemoryCache;
    public final RecentEmojiProvider<CacheKey, images.TouchInterceptor> bitmapMemoryCache;
    public final AtomicLong requestIdCounter = new AtomicLong();

    public suppliers.UuConfig<Boolean> prefetchEnabled;

    public ImagePipelineDispatcher(
            BaseRequest requestFactory,
            Set set,
            a_2$a options,
            RecentEmojiProvider bitmapMemoryCache, RecentEmojiProvider encodedMemoryCache) {
        this.requestFactory = requestFactory;
        this.requestListener = new ListenerGroup(set);
        this.bitmapMemoryCache = bitmapMemoryCache;
        this.encodedMemoryCache = encodedMemoryCache;
    }

    public final ResultSource fetchImageDataSource(AddDicAsyncTask producer, ImageRequest imageRequest, ImageRequest.RequestLevel requestLevel, Object obj) {
        try {
            // RequestLevel.getMax keeps whichever of the two levels has the higher value, so the
            // request's own lowest permitted level bounds what the caller passes.
            ImageRequest.RequestLevel requestLevelMax = ImageRequest.RequestLevel.getMax(imageRequest.getLowestPermittedRequestLevel(), requestLevel);
            // getAndIncrement keeps ids unique across threads: the first request gets "0", the
            // next "1".
            String valueOf = String.valueOf(this.requestIdCounter.getAndIncrement());
            ListenerGroup listenerGroup = this.requestListener;
            // The progressive flag is true when the request enables progressive rendering or its
            // source is not a network URI, so a local file URI always gets true.
            CancelClickListener producerContext = new CancelClickListener(
                    imageRequest,
                    valueOf,
                    listenerGroup,
                    obj,
                    requestLevelMax,
                    imageRequest.getProgressiveRenderingEnabled() || !UriUtil.isNetworkUri(imageRequest.getSourceUri()),
                    imageRequest.getPriority());
            return new adapters.TouchInterceptor(
                    producer,
                    producerContext,
                    listenerGroup);
        } catch (Exception e) {
            PerformanceLevel failed = new PerformanceLevel();
            failed.setFailure(e);
            return failed;
        }
    }
}
