/*
 * Continuation for SkinCategoryRepository.loadData. It stores the result it is resumed with, and
 * each resume calls loadData again with itself so the suspended function picks up its saved state.
 */
package app.skin.theme;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PagedContinuation extends ContinuationImpl {
    public final SkinCategoryRepository outer;
    public Object result;
    public int label;

    public PagedContinuation(SkinCategoryRepository outer, Continuation<? super PagedContinuation> completion) {
        super((Continuation) completion);
        this.outer = outer;
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NotNull Object result) {
        this.result = result;
        // In Kotlin's coroutine convention, setting the sign bit tells loadData this is a
        // resumption rather than a first call.
        this.label |= Integer.MIN_VALUE;
        return SkinCategoryRepository.loadData(this.outer, this);
    }
}
