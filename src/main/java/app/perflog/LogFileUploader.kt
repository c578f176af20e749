/*
 * Uploads one log file per call through a LogFileUploadTask and records the outcome with
 * EventLogger. With no network available it returns false before building a request or logging any
 * event. Success and failure each log a fixed marker event, the elapsed milliseconds and the file
 * size in bytes.
 */
package app.perflog

import app.net.HttpClient
import app.network.NetworkConfig
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.DebugConfig
import java.io.File
import java.util.Objects
import logupload.LogUploadRequest
import logupload.LogFileUploadTask

/**
 * 上传日志文件并统计上传结果
 */
class LogFileUploader(url: String) : LogUploadRequest(url) {

    /**
     * true:表示上传完成，false：表示本次上传失败
     */
    override fun uploadLogFile(logFile: File): Boolean {
        // 判断当前是否有可用连接
        if (!HttpClient.isNetworkAvailable()) {
            return false
        }
        // Timing starts before the task is built and ends after performRequest returns, so it
        // covers the whole request.
        val startTime = System.currentTimeMillis()
        val task = LogFileUploadTask(this.url, logFile, null)
        // The values LogUploader gathered (uid, product, log_key ...) go with each file.
        task.params.putAll(params)
        val response = NetworkConfig.HttpClients.performRequest(task)
        val success = response.isSuccessful
        val error = response.error
        if (DebugConfig.DEBUG) {
            logFile.length()
            logFile.toString()
            Objects.toString(error)
        }
        if (success) {
            EventLogger.logEvent(101418, null)
            EventLogger.logEvent(201111, (System.currentTimeMillis() - startTime).toString())
            EventLogger.logEvent(201110, logFile.length().toString())
        } else {
            EventLogger.logEvent(101419, null)
            EventLogger.logEvent(201114, (System.currentTimeMillis() - startTime).toString())
            EventLogger.logEvent(201113, logFile.length().toString())
            // Only the failure path logs the error, as its code and message joined by "|".
            EventLogger.logEvent(201112, error.errorCode.toString() + "|" + error.message)
        }
        return success
    }
}
