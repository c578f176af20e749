/*
 * Runs a suspend block with its receiver as a continuation built on the completion alone, and
 * steps through a small label state machine on each resume.
 */
package app.coroutine

import ir.m_2
import coroutine2.d_2
import or.f_2

class SuspendLambdaNoContext(
    val receiver: Any?,
    completion: d_2<Any?>,
    val block: Function2<Any?, d_2<Any?>, Any?>,
) : f_2(completion) {
    /**
     * The label is 0 before the block runs, 1 after it ran, and 2 once a result has passed
     * through; any further e call throws.
     */
    var label: Int = 0

    // The first resume runs the block; a second resume only passes its result through.
    override fun e(result: Any): Any? {
        when (label) {
            0 -> {
                label = 1
                m_2.b(result)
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
