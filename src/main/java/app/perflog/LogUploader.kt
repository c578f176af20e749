/*
 * Starts log uploads in two ways. requestUpload sends an in-package broadcast, but only while
 * logging is on and at most once every five minutes. uploadLogs builds a LogFileUploader with
 * user, device and app parameters and runs it through Log4c. In the main process it also schedules
 * a delayed WorkManager job for the pending log directory.
 */
package app.perflog

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import app.ApiConfig
import app.App
import app.AppConfigHolder
import app.prefs.process.PrefUtils
import com.minenia.preff.liblog4c.Log4c
import com.brirevel.kb.common.performacelog.UploadWorker
import com.brirevel.kb.common.statistic.EventLogger
import java.util.HashMap
import java.util.concurrent.TimeUnit
import work.WorkSchedulerHelper

/**
 * 上报日志
 */
object LogUploader {

    /**
     * It starts at 0 and lives only in memory, so the first request in each process passes the
     * throttle.
     */
    @JvmField
    var lastUploadTime: Long = 0

    /**
     * 请求上传当前段生成的log日志
     *
     * 5分钟内最多发送一次上传广播
     */
    @JvmStatic
    fun requestUpload(context: Context) {
        val logEnabled = LogSwitch.isLogEnabled(context)
        if (!logEnabled) {
            return
        }
        val nowTime = System.currentTimeMillis()
        // Example: after a send at 800,000 ms, a request at 1,000,000 ms is only 200,000 ms later
        // and is dropped. A request at 1,100,000 ms passes and becomes the new reference point,
        // because the time is updated only when a broadcast is sent.
        if (nowTime - lastUploadTime >= 300000/*5 * 60 * 1000*/) {
            lastUploadTime = nowTime
            val intent = Intent("preff.action.upload.log").setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }

    /**
     * 上传日志, 附带用户、设备、版本等参数
     */
    @JvmStatic
    fun uploadLogs(context: Context) {
        val api = ApiConfig.ApiUrls.LOG_UPLOAD_URL
        val uploadRequest = LogFileUploader(api)
        val extraParams = HashMap<String, String>()

        extraParams["uid"] = PrefUtils.getUserId(context)
        extraParams["product"] = App.getInstance().product
        extraParams["channel"] = App.getInstance().channel
        extraParams["model"] = Build.MODEL
        extraParams["log_key"] = LogKeyManager.getLogKey(context)
        extraParams["system_version"] = Build.VERSION.SDK_INT.toString()
        extraParams["app_version"] = AppConfigHolder.versionName
        extraParams["packet"] = App.getInstance().packageName

        if (!extraParams.isEmpty()) {
            uploadRequest.params.putAll(extraParams)
        }
        uploadRequest.key = LogKeyManager.publicKey
        // log上传count
        EventLogger.logEvent(101417, null)

        Log4c.upload(uploadRequest)

        // 有待上传的日志目录时, 在主进程中用WorkManager延迟上传
        val logDir = uploadRequest.logDir
        if (logDir != null && App.getInstance().isMainProcess && !App.deviceProtected) {
            val workManager = WorkSchedulerHelper.get(context)
            // Jobs tagged "uploadFile" are cancelled and the stored retry counter is set to 0
            // before the new job is enqueued.
            workManager.cancelByTag("uploadFile")
            PrefUtils.putInt(context, 0, "key_retry_times")

            val constraintBuilder = Constraints.Builder()
            constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
            val constraint = constraintBuilder.build()
            val dataBuilder = HashMap<String, Any>()
            dataBuilder["url"] = api
            dataBuilder["log_dir"] = logDir
            dataBuilder["retry_times"] = 10
            val inputData = Data(dataBuilder)
            Data.toByteArrayInternal(inputData)
            // The job waits 5 minutes and runs only on a connected network. With linear backoff,
            // retries come 10 s, 20 s, 30 s and so on after each failure.
            val workBuilder = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setConstraints(constraint)
                .setInitialDelay(5, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .addTag("uploadFile")
                .setInputData(inputData)
            workManager.enqueue(workBuilder.build())
        }
    }
}
