/*
 * Coroutine body that returns the cached home page list string, or an empty string when none is
 * stored, with no network call. invoke runs it at once on a new instance bound to the completion.
 */
package app.skin.theme;

import app.media.AppDataUtil;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomePageCacheLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public HomePageCacheLoader(Continuation<? super HomePageCacheLoader> completion) {
        super(2, (Continuation) completion);
    }

    @Override
    @NotNull
    public final Continuation<Unit> create(@Nullable Object value, @NotNull Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new HomePageCacheLoader((Continuation) completion);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        // Rethrows any failure the coroutine was resumed with, before the cache is read.
        ResultKt.throwOnFailure(result);
        // Whatever writes the home page list must use this same key, or the list is read back
        // empty.
        String key = "key_home_page_list_cache";
        return AppDataUtil.getCacheString(key, "");
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        HomePageCacheLoader loader = new HomePageCacheLoader((Continuation) completion);
        Object result = loader.invokeSuspend(Unit.INSTANCE);
        return result;
    }
}
