/*
 * Builds a continuation that runs a two-argument suspend block on a receiver without interception,
 * and wraps a continuation through its context's e_2.u1 element once, caching the wrapped result
 * on that continuation.
 */
package app.coroutine

import coroutine2.d_2
import coroutine2.e_2
import coroutine2.f_2
import or.a_2
import or.c_2

object CoroutineIntrinsics {
    @JvmStatic
    fun createCoroutineUnintercepted(receiver: Any?, completion: d_2<Any?>, block: Function2<Any?, d_2<Any?>, Any?>): d_2<Any?> {
        if (block is a_2) {
            return block.b(receiver, completion)
        }
        val context = completion.context
        // The check is by identity (===), so only the f_2.a instance itself selects the variant
        // without a stored context.
        return if (context === f_2.a) {
            SuspendLambdaNoContext(receiver, completion, block)
        } else {
            SuspendLambdaWithContext(completion, context, block, receiver)
        }
    }

    @JvmStatic
    fun <T> intercepted(c: d_2<in T>): d_2<T> {
        var result: d_2<*> = c
        // Continuations that are not c_2 come back unchanged and nothing is cached.
        val impl = c as? c_2
        if (impl != null) {
            var cached: d_2<*>? = impl.c
            // The intercepted continuation is created once and cached on the continuation itself.
            if (cached == null) {
                // With no e_2.u1 element in the context, the continuation itself is cached, so
                // later calls skip the lookup.
                cached = impl.context[e_2.u1]?.k(impl) ?: impl
                impl.c = cached as d_2<Any?>
            }
            result = cached
        }
        return result as d_2<T>
    }
}
