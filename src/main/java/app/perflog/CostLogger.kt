/*
 * Sends method timings from TimingLogger to Log4c as behavior records under the caller's tag, as
 * "method=..., cost=...ms", adding ", params=..." only when params is non-null.
 */
package app.perflog

import com.minenia.preff.liblog4c.Log4c
import com.hiclub.asm.library.MethodInject
import timing.TimingLogger

/**
 * APP耗时日志
 */
class CostLogger : TimingLogger() {

    @MethodInject(skip = true)
    override fun logCost(cost: Long,
                         tag: String,
                         methodName: String,
                         params: String?) {
        if (params == null) {
            Log4c.behavior(tag, String.format("method=%s, cost=%sms", methodName, cost));
        } else {
            Log4c.behavior(tag, String.format("method=%s, cost=%sms, params=%s", methodName, cost, params));
        }
    }
}
