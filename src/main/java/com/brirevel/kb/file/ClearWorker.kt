package com.brirevel.kb.file

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.File

/** Background work that deletes the app's cache files that have not changed for a day. */
class ClearWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val limit = System.currentTimeMillis() - 86400000L
        applicationContext.cacheDir.listFiles()?.forEach { clear(it, limit) }
        return Result.success()
    }

    private fun clear(file: File, limit: Long) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { clear(it, limit) }
            if (file.list()?.isEmpty() == true) file.delete()
        } else if (file.lastModified() < limit) {
            file.delete()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            workManager(context).enqueueUniqueWork(
                "clear_cache", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.Builder(ClearWorker::class.java).build()
            )
        }
    }
}
