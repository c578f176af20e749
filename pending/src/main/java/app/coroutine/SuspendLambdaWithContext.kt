/*
 * This is the same state machine as the variant without a context, except that the c_2 base class
 * also receives the context. That lets intercepted cache a wrapped continuation on this object.
 */
package app.coroutine

import ir.m_2
import kotlin.coroutines.CoroutineContext
import coroutine2.d_2
import or.c_2

class SuspendLambdaWithContext(
    completion: d_2<Any?>,
    context: CoroutineContext,
    val block: Function2<Any?, d_2<Any?>, Any?>,
    val receiver: Any?,
) : c_2(completion, context) {
    var label: Int = 0

    // The first resume runs the block; a second resume only passes its result through.
    override fun e(result: Any): Any? {
        when (label) {
            0 -> {
                label = 1
                m_2.b(result)
                // The block gets this object as its continuation, so a later call to e takes the
                // label 1 branch and returns that result.
                return block(receiver, this)
            }

            1 -> {
                label = 2
                m_2.b(result)
                return result
            }

            else -> {
                error("This coroutine had already completed".toString())
            }
        }
    }
}
