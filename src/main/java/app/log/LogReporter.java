package app.log;

import android.text.TextUtils;

import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.util.DebugConfig;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

import app.AppHolder;
import app.net.HttpClient;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import app.util.RunnableCallable;

import keys.PrefKeys;

import scheduler.TaskScheduler;

import task.CallableTask;

/**
 * Abstract base class representing a log reporting task handler.
 */
public abstract class LogReporter {

    /**
     * Built once at class load, so the application must already be available. The trailing slash
     * lets a log type be appended directly, for example "actLog" gives "<files
     * root>/log/actLog/log.txt".
     */
    public static final String LOG_ROOT_DIR = ExternalStrageUtil.getInternalFilesRoot(AppHolder.getApplication()).getAbsolutePath() + "/log/";
    public String logFilePath;
    public String uploadDirPath;

    /**
     * Returns if logging is enabled for this reporter.
     *
     * @return <code>true</code> if logging is enabled, {@code false} otherwise.
     */
    public abstract boolean isEnabled();

    /**
     * Prepares the log reporter before writing.
     */
    public abstract void prepare();

    /**
     * Returns the logtype used by this reporter.
     *
     * @return the type of the log, used as the name of its directory.
     */
    public abstract String getLogType();

    /**
     * Returns a tag associated with this reporter.
     *
     * @return the reporter's tag.
     */
    public abstract String getTag();

    /**
     * Returns the URL to upload this reporter's collected logs.
     *
     * @return the upload URL.
     */
    public abstract String getUploadUrl();

    /**
     * Returns the full path to the active log file used by this reporter.
     *
     * @return the log file path.
     */
    public final String getLogFilePath() {
        // Built lazily and then cached, so getLogType must return the same value on every call. A
        // null or empty field is rebuilt.
        if (TextUtils.isEmpty(logFilePath)) {
            logFilePath = LOG_ROOT_DIR + getLogType() + "/log.txt";
        }
        return logFilePath;
    }

    /**
     * Returns the directory path used for uploading finalized logs.
     *
     * @return the upload directory path.
     */
    public final String getUploadDirPath() {
        // The trailing slash matters because rotateFile appends a millisecond timestamp straight
        // onto this path. Each rotated file lands inside the folder as "upload/<millis>".
        if (TextUtils.isEmpty(uploadDirPath)) {
            uploadDirPath = LOG_ROOT_DIR + getLogType() + "/upload/";
        }
        return uploadDirPath;
    }

    /**
     * Writes a log entry to the file managed by this reporter.
     *
     * <p>
     * If logging is enabled, the entry is saved to the log file on a scheduled task.
     * After writing, the task checks whether the file reaches the size limit,
     * and if so, rotates it into the upload directory and, when the network allows
     * it and enough time has passed since the last upload, uploads the logs of all
     * enabled reporters.
     * </p>
     *
     * @param content the content to be written to the log file.
     */
    public void writeLog(String content) {
        // A disabled reporter drops the entry without calling prepare.
        if (isEnabled()) {
            prepare();
            long t=System.currentTimeMillis() % 100L;
            boolean isAllowLog=t< 100;
            if (!isAllowLog){
                return;
            }
            // File I/O, rotation and upload all run on the scheduler's executor, so writeLog
            // returns without waiting for them.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    LogFileManager.getInstance().saveToFile(content, getLogFilePath());

                    // check if the log file is too big
                    LogFileManager logManager = LogFileManager.getInstance();
                    File logFile = new File(getLogFilePath());
                    if (DebugConfig.DEBUG) {
                        logFile.length();
                    }
                    // Rotation happens only after this append pushes the file to the limit. With
                    // maxFileSize still 0, because setLimits was never called, any non-empty file
                    // rotates after every write.
                    if (logFile.length() >= logManager.maxFileSize) {
                        logManager.rotateFile(getLogFilePath(), getUploadDirPath());
                        // mobile data upload only when allowed, otherwise wifi only
                        if (PrefUtils.getInt(0, AppHolder.getApplication(), PrefKeys.PREF_NAME, "mobile_upload_wordlog") == 1
                                ? HttpClient.isNetworkAvailable() : HttpClient.isWifiConnected()) {
                            // -1 means the time has not been loaded in this process yet. The
                            // stored value also defaults to -1.
                            if (logManager.lastUploadTime == -1L) {
                                logManager.lastUploadTime = MainProcessPrefs.getLong(-1L, AppHolder.getApplication(), "session_log_last_upload_time");
                            }
                            long now = System.currentTimeMillis();
                            // Math.abs treats a clock moved backwards as elapsed time. With a
                            // stored time of -1 the gap is huge, so the first eligible rotation
                            // uploads.
                            if (Math.abs(now - logManager.lastUploadTime) > LogFileManager.UPLOAD_INTERVAL_MS) {
                                CopyOnWriteArraySet<LogReporter> reporters = logManager.reporters;
                                if (reporters != null) {
                                    // Every enabled reporter is flushed, not just this one. Each
                                    // one's active log is rotated first so its partial file is
                                    // sent too.
                                    for (LogReporter reporter : reporters) {
                                        if (reporter != null && reporter.isEnabled()) {
                                            LogFileManager.rotateFile(reporter.getLogFilePath(), reporter.getUploadDirPath());
                                            logManager.uploadFiles(reporter.getUploadDirPath(), reporter.getUploadUrl());
                                        }
                                    }
                                }
                                // Recorded and persisted whether or not the uploads succeeded. The
                                // next attempt therefore waits another 8 hours.
                                logManager.lastUploadTime = now;
                                MainProcessPrefs.putLong(now, AppHolder.getApplication(), "session_log_last_upload_time");
                            }
                        }
                    }
                }
            };

            TaskScheduler.call(new CallableTask<>(new RunnableCallable(
                    task), 1), TaskScheduler.EXECUTOR, null);
        }
    }

}
