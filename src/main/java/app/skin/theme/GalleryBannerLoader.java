package app.skin.theme;

import app.media.AppDataUtil;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Coroutine body returning the cached gallery banner list string.
 */
public final class GalleryBannerLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public GalleryBannerLoader(Continuation<? super GalleryBannerLoader> completion) {
        super(2, (Continuation) completion);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object value, @NotNull Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new GalleryBannerLoader((Continuation) completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        ResultKt.throwOnFailure(result);
        String key = "key_gallery_banner_list";
        // Passes an empty string as the default for a missing cache entry.
        return AppDataUtil.getCacheString(key, "");
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call runs a fresh instance, and the scope argument is not used.
        GalleryBannerLoader loader = new GalleryBannerLoader((Continuation) completion);
        Object result = loader.invokeSuspend(Unit.INSTANCE);
        return result;
    }
}
