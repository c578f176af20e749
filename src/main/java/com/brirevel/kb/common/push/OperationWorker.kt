/*
 * Hands an OperationTask to TaskExecutor, only in the main process and only while
 * App.deviceProtected is false, and reports success without waiting for the task's outcome.
 */
package com.brirevel.kb.common.push

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.App
import app.util.TaskExecutor
import app.operation.OperationTask

class OperationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        val context = App.getInstance()
        val app = App.getInstance()
        if (app.isMainProcess && !App.deviceProtected) {
            TaskExecutor.submit(OperationTask(context, 0))
        }
        return Result.Success()
    }
}
