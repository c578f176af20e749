/*
 * Uploads every log file found in the directories beside a given log directory, deleting each one
 * the server accepts, and tells WorkManager whether to finish, retry or give up. The url, log_dir
 * and retry_times input values drive one pass over the directories. A retry counter kept in
 * preferences carries across runs and is checked against the limit. Statistics events mark the
 * first attempt, a full success and a final failure.
 */
package com.brirevel.kb.common.performacelog

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.brirevel.kb.common.statistic.EventLogger
import app.util.FileUtils
import app.perflog.LogDirFilter
import logupload.LogFileUploadTask
import app.network.NetworkConfig
import keys.PrefKeys
import app.prefs.process.PrefUtils
import java.io.File

class UploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    var hasUploadedFiles = false
    override fun doWork(): Result {
        val url = inputData.getString("url")
        var path = inputData.getString("log_dir")
        // Only an Int stored under retry_times is used; a missing key or any other type falls back
        // to 10.
        val maxRetryTimes = inputData.keyValueMap.get("retry_times") as? Int ?: 10

        // Throws if log_dir is absent from the input data.
        var file = File(path!!)
        hasUploadedFiles = false
        var success = true
        // The parent of log_dir is listed through LogDirFilter, so log_dir only locates its
        // sibling directories; if it is missing or not a directory, nothing is uploaded and the
        // worker reports success.
        val dirList = if (file.exists() && file.isDirectory) file.parentFile.listFiles(LogDirFilter()) else null
        if (!dirList.isNullOrEmpty()) {
            for (dir in dirList) {
                // an upload url is required for every log directory
                url!!
                if (dir.exists() && dir.isDirectory) {
                    val fileList = dir.listFiles()
                    if (!fileList.isNullOrEmpty()) {
                        var fileSuccess = true
                        var i = 0
                        val length = fileList.size
                        // Every file is tried even after a failure; files that fail stay on disk
                        // for the next run.
                        while (i < length) {
                            val logFile = fileList[i]
                            hasUploadedFiles = true
                            val task = LogFileUploadTask(url!!, logFile, null)
                            val response = NetworkConfig.HttpClients.performRequest(task)
                            if (response.isOk) {
                                FileUtils.deleteFile(logFile)
                            }
                            fileSuccess = fileSuccess && response.isOk
                            i++
                        }
                        success = success && fileSuccess
                    }
                }
            }
            // Defaults to 0 when nothing has been stored yet.
            val retryTimes =
                PrefUtils.getInt(0, applicationContext, PrefKeys.PREF_FILE_NAME, "key_retry_times")
            // A runAttemptCount of 0 marks the first run of this work request.
            if (hasUploadedFiles && runAttemptCount == 0) {
                EventLogger.logEvent(101416, null)
            }
            if (success) {
                if (hasUploadedFiles) {
                    EventLogger.logEvent(101415, null)
                    EventLogger.logIntEvent(201115, retryTimes)
                    EventLogger.logIntEvent(201116, runAttemptCount)
                }
                return Result.Success()
            }
            // Example with a limit of 10: a stored 9 gives 10, which does not exceed the limit, so
            // 10 is stored and a retry follows; the next failure gives 11 and the work fails.
            if (retryTimes + 1 > maxRetryTimes) {
                EventLogger.logEvent(101414, null)
                EventLogger.logIntEvent(201115, retryTimes + 1)
                EventLogger.logIntEvent(201117, runAttemptCount)
                return Result.Failure()
            }
            PrefUtils.putInt(
                applicationContext,
                retryTimes + 1, "key_retry_times"
            )
            return Result.Retry()
        }
        // Reached only when no matching log directory exists.
        return Result.Success()

    }
}
