package com.minenia.preff.liblog4c

import app.logtask.LogTask
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs the log tasks one after another on one background thread, in the order they came. At most
 * queueSize tasks wait; a task that finds the queue full is dropped, so logging never blocks.
 */
class LogSingleThreadExecutor(private val logNative: LogNative, queueSize: Int) {
    private val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
        ArrayBlockingQueue(maxOf(queueSize, 1)), { r -> Thread(r, "Log4c").apply { isDaemon = true } },
        ThreadPoolExecutor.DiscardPolicy())

    fun submitTask(task: LogTask) {
        executor.execute { task.run(logNative) }
    }
}
