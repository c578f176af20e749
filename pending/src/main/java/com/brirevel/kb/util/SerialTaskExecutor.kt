/*
 * Hands queued tasks one at a time to a shared executor service: each runNextTask call, under the
 * instance lock, removes the queue head, records it as current and submits it.
 */
package com.brirevel.kb.util

import task.Task2
import java.util.LinkedList
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * 串行执行器，多线程串行执行任务列表
 */
class SerialTaskExecutor(mExecutor: ExecutorService) {
    private val taskQueue: LinkedList<Task2> =
        LinkedList<Task2>()
    private val executor: Executor
    private var currentTask: Task2? = null

    init {
        this.executor = mExecutor
    }

    @Synchronized
    fun runNextTask() {
        // On an empty queue poll yields null, so currentTask is cleared and nothing is submitted.
        val nextTask: Task2? = taskQueue.poll()
        this.currentTask = nextTask
        if (nextTask != null) {
            executor.execute(nextTask)
        }
    }
}
