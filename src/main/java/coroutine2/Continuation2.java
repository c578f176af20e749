package coroutine2;

import kotlin.SinceKotlin;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

/**
 * Interface representing a continuation after a suspension point that returns value of type `T`.
 */
@SinceKotlin(version = "1.3")
public interface Continuation2<T> {
    @NotNull
    CoroutineContext getContext();
    /**
     * Takes the outcome as a plain Object, so nothing here checks it against T.
     */
    void resumeWith(@NotNull Object result);
}
