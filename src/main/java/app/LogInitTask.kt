/*
 * Sets up native file logging as a task continuation, only in the main or skin process, on
 * Lollipop or newer, and only while the log switch reports on. It picks a cache path inside the
 * app's cache_logs directory. It picks a logs directory on app-specific external storage when that
 * is mounted, or an internal one otherwise, and creates both directories if missing. It then fills
 * an appender config with buffer, file and directory limits plus encryption and compression, wraps
 * that one appender in an item list, installs a cost logger and passes the list to Log4c.
 */
package app

import android.content.Context
import android.os.Build
import android.os.Environment
import app.log2.LogNativeAppender
import app.logformat.BufferedLogFormatter
import app.logging.LoggerHolder
import app.perflog.CostLogger
import app.perflog.LogKeyManager
import app.perflog.LogSwitch
import report.ErrorReporter
import bolts.Continuation
import bolts.Task
import app.util.FeatureSwitchChecker
import com.minenia.preff.liblog4c.Log4c
import items.ItemList
import java.io.File

class LogInitTask(private val context: App) : Continuation<Void, Any?> {

    override fun then(task: Task<Void>): Any? {
        if (context.isMainProcess || context.isSkinProcess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val isLogTurnOn = LogSwitch.fetchLogSwitch(context)

                if (isLogTurnOn) {
                    val logName = FeatureSwitchChecker.getLogFileName(context)
                    // The directory is created if missing. The resulting string is a file path
                    // inside it, named after the log file, not the directory itself.
                    val cacheLogDir = LogKeyManager.getLogDir(context, "cache_logs").apply {
                        if (!exists()) {
                            mkdirs()
                        }
                    }.absolutePath + File.separator + logName
                    // Reading the storage state can throw. That is reported and treated as
                    // unmounted, so logs go to the internal directory.
                    val isSDCardAvailable = try {
                        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                    } catch (ex: Exception) {
                        ErrorReporter.report("com/brirevel/kb/common/performacelog/LogInit", "isSDCardAvailable", ex)
                        false
                    }
                    // getExternalFilesDir can return null even when storage is mounted, so the
                    // elvis falls back to the internal logs directory in that case too.
                    val logsDir = (if (isSDCardAvailable) {
                        context.getExternalFilesDir("logs")
                    } else {
                        null
                    }) ?: LogKeyManager.getLogDir(context, "logs")
                    if (!logsDir.exists()) {
                        logsDir.mkdirs()
                    }
                    val logPath = logsDir.absolutePath + File.separator + logName
                    // This is a name, not a path: a log name of main.log gives Log4c_main.log.
                    val appName = "Log4c_$logName"
                    val logKey = LogKeyManager.getLogKey(context)
                    val config = LogNativeAppender.Config(context, logPath).apply {
                        tag = cacheLogDir
                        // 150 × 1024 = 153,600 bytes.
                        bufferSize = 150 * 1024
                        // 100 × 1024 = 102,400 bytes per file.
                        fileMaxSize = 100 * 1024L
                        // 72 × 60 × 60 = 259,200, which is 72 hours counted in seconds.
                        maxAliveTime = 72 * 60 * 60L
                        // 10 × 1024 × 1024 = 10,485,760 bytes for the whole directory.
                        maxLogDirSize = 10 * 1024 * 1024L
                        queueSize = 1000
                        logDir = appName
                        isDebugEnabled = false
                        isEncryptEnabled = true
                        isCompressEnabled = true
                        encryptKey = logKey
                        logFormatter = BufferedLogFormatter()
                    }
                    // Defaults for anything the appender config left unset
                    if (config.tag == null) {
                        val filesDir = context.filesDir
                        val bufferDir = if (filesDir != null) {
                            File(filesDir, "cache_logs")
                        } else {
                            context.getDir("cache_logs", Context.MODE_PRIVATE)
                        }
                        if (!bufferDir.exists()) {
                            bufferDir.mkdirs()
                        }
                        if (!bufferDir.exists()) {
                            bufferDir.mkdirs()
                        }
                        config.tag = bufferDir.absolutePath
                        config.bufferSize = 150 * 1024
                    }
                    if (config.logFormatter == null) {
                        config.logFormatter = BufferedLogFormatter()
                    }
                    // A non-positive queue size falls back to 500. The 1000 set above passes
                    // unchanged.
                    if (config.queueSize <= 0) {
                        config.queueSize = 500
                    }
                    if (config.isEncryptEnabled == null) {
                        config.isEncryptEnabled = true
                    }
                    if (config.isCompressEnabled == null) {
                        config.isCompressEnabled = true
                    }
                    val appender = LogNativeAppender(config)
                    val containerBuilder = ItemList.Builder()
                    val appenders = containerBuilder.appenders
                    appenders.add(appender)
                    // require throws IllegalArgumentException on an empty list. After the add
                    // above, the list holds one appender.
                    require(appenders.isNotEmpty()) { "Logger must have at lest one AbsAppender" }
                    val logContainer = ItemList(containerBuilder)
                    LoggerHolder.logger = CostLogger()
                    Log4c.init(logContainer)
                }
            }
        }
        // The continuation yields null on every path, including when logging is skipped.
        return null
    }
}
