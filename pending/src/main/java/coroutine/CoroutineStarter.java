/*
 * Starts a suspending function that takes a receiver as a cancellable coroutine. The coroutine is
 * created unintercepted around the completion and wrapped by the context's interceptor. It is then
 * resumed with Unit through resumeCancellableWith, which also receives the optional cancellation
 * handler.
 */
package coroutine;

import coroutine2.Continuation2;

import app.coroutine.CoroutineIntrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import result.KotlinResult;
import result.ResultKt;

public final class CoroutineStarter {
    // A failure while starting is passed to the completion and then rethrown.
    public static final <R, T> void startCoroutineCancellable(@NotNull Function2<? super R, ? super Continuation2<? super T>, ? extends Object> function2, R receiver, @NotNull Continuation2<? super T> completion, @Nullable Function1<? super Throwable, Unit> function1) {
        try {
            // Creation, interception and the first resume all sit inside the try, so a throw from
            // any of them reaches the completion as a failure result.
            Continuation2 continuation = CoroutineIntrinsics.intercepted(
                    CoroutineIntrinsics.createCoroutineUnintercepted(receiver, completion, function2));
            KotlinResult.Companion companion = KotlinResult.Companion;
            DispatchedContinuationKt.resumeCancellableWith(continuation, Unit.INSTANCE, function1);
            return;
        } catch (Throwable e) {
            KotlinResult.Companion companion = KotlinResult.Companion;
            completion.resumeWith(ResultKt.createFailure(e));
            throw e;
        }
    }
}
