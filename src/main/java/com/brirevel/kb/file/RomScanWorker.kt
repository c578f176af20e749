package com.brirevel.kb.file

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import ad.handler.ScanTask

/** Runs the storage scan (ScanTask type 1: sizes, unreadable files, then the log upload) as background work. */
class RomScanWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        ScanTask(applicationContext, 1).call()
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            workManager(context).enqueueUniqueWork(
                "rom_scan", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.Builder(RomScanWorker::class.java).build()
            )
        }
    }
}
