package coroutine

import app.coroutine.CoroutineSingletons
import coroutine2.Continuation2
import job.AdapterInitFactory
import job.CompletedExceptionally
import kotlinx.coroutines.internal.u_2
import result.ResultKt

/**
 * Runs a suspending block directly against a continuation. startCoroutine calls the block with the
 * completion and passes either its thrown exception or its non-suspended return value to that
 * completion. runWithContinuation calls the block with u_2 as the continuation. It wraps any throw
 * as CompletedExceptionally and hands a finished value to u_2.W. From W's reply it either throws
 * the stored cause, returns an unwrapped result, or returns COROUTINE_SUSPENDED.
 */
object CoroutineRunner {
    @JvmStatic
    fun startCoroutine(
        receiver: Any?,
        completion: Continuation2<Any?>,
        schedule: Function2<Any?, Continuation2<Any?>, Any?>
    ) {
        val result = try {
            schedule.invoke(receiver, completion)
        } catch (completion2: Throwable) {
            // The early return keeps the completion from being resumed a second time below.
            completion.resumeWith(ResultKt.createFailure(completion2))
            return
        }
        // COROUTINE_SUSPENDED means the block resumes the completion itself later, so only a
        // direct result is delivered here.
        if (result !== CoroutineSingletons.COROUTINE_SUSPENDED) {
            completion.resumeWith(result)
        }
    }

    @JvmStatic
    fun runWithContinuation(
        CoroutineParent: u_2,
        receiver: u_2,
        res: Function2<u_2, Continuation2<Any?>, Any?>
    ): Any? {
        val result: Any? = try {
            res.invoke(receiver, CoroutineParent)
        } catch (completion: Throwable) {
            // A throw becomes a CompletedExceptionally value, so it goes through W like any other
            // result instead of escaping here.
            val completedExceptionally =
                CompletedExceptionally(completion, false)
            completedExceptionally
        }
        val coroutine_suspended: Any =
            CoroutineSingletons.COROUTINE_SUSPENDED
        // Only a block that did not suspend completes the parent right away
        if (result !== coroutine_suspended) {
            val makeCompletingOnce = CoroutineParent.W(result)
            // If W returns NO_RESULT, control falls through and the caller gets
            // COROUTINE_SUSPENDED.
            if (makeCompletingOnce != AdapterInitFactory.NO_RESULT) {
                if (makeCompletingOnce is CompletedExceptionally) {
                    throw makeCompletingOnce.cause
                }
                return AdapterInitFactory.toResult(makeCompletingOnce)
            }
        }
        return coroutine_suspended
    }
}
