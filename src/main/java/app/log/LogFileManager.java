package app.log;

import android.text.TextUtils;

import com.brirevel.kb.util.DebugConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArraySet;

import app.AppHolder;
import app.net.HttpClient;
import app.prefs.process.CountPrefs;
import app.util.FileUtils;

import codec.ByteCompressor;

import text.StringUtils;

import report.ErrorReporter;

/**
 * Handles file operations related to log writing, rotation, and upload scheduling.
 * <p>
 * Singleton class.
 */
public final class LogFileManager {

    /**
     * Minimum time (8 hours) between two uploads of the logs of all reporters.
     */
    public static final long UPLOAD_INTERVAL_MS = 8 * 60 * 60 * 1000L;

    public volatile static LogFileManager instance;
    /**
     * Iterated on the worker thread during uploads. Copy-on-write lets reporters be added while
     * that iteration runs.
     */
    public final CopyOnWriteArraySet<LogReporter> reporters = new CopyOnWriteArraySet<>();
    /**
     * -1 means not yet loaded from prefs.
     */
    public long lastUploadTime = -1;
    /**
     * Both limits stay 0 until setLimits is called.
     */
    public int maxTotalSize;
    public int maxFileSize;

    /**
     * Gets the singleton instance of LogFileManager.
     *
     * @return The instance.
     */
    public static LogFileManager getInstance() {
        if (instance == null) {
            synchronized (LogFileManager.class) {
                if (instance == null) {
                    instance = new LogFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets size thresholds for log files.
     *
     * @param maxTotalSize Maximum size of the logs uploaded per day.
     * @param maxFileSize  Maximum individual file size before rotation.
     */
    public void setLimits(int maxTotalSize, int maxFileSize) {
        this.maxTotalSize = maxTotalSize;
        this.maxFileSize = maxFileSize;
    }

    /**
     * Appends content to the specified file path.
     * Logs errors if the file cannot be written.
     *
     * @param content  Log content, written compressed.
     * @param filePath Path to write to.
     */
    public static void saveToFile(String content, String filePath) {
        // Null or empty content or path writes nothing.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(filePath)) {
            if (DebugConfig.DEBUG) {
                //save origin file for debug
                String originFilePath = StringUtils.appendSuffix(filePath, ".debug");
                boolean isFirstCreate = ensureFileExists(originFilePath);
                long filesize=FileUtils.getFileSize(originFilePath);
                if (filesize > 10485760L){
                    FileUtils.deleteFile(originFilePath);
                }
                FileUtils.writeBytes(content.getBytes(), originFilePath, !isFirstCreate);
            }
            // check if file exit, if not, create it
            try {
                byte[] bytes = content.getBytes();
                // Each call compresses only its own entry and appends it, so a file holds one
                // compressed block per entry.
                bytes = ByteCompressor.compress(bytes);
                boolean isFirstCreate = ensureFileExists(filePath);
                // A file just created is written from the start; an existing one is appended to.
                FileUtils.writeBytes(bytes, filePath, !isFirstCreate);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/global/lib/statistic/LogUtil", "save", e);
                DebugConfig.logException(e);
            }
        }
    }

    /**
     * Creates the file if it does not exist yet.
     *
     * @param path Log file path.
     * @return True if the file did not exist and has been created, false otherwise.
     */
    public static boolean ensureFileExists(String path) {
        // Returns false both when the file already existed and when creating it failed.
        File file = new File(path);
        if (!file.exists()) {
            try {
                FileUtils.createFile(path);
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/global/lib/statistic/LogUtil", "checkIfFirstCreate", e);
                e.printStackTrace();
            }
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the current file to the upload folder if it has content,
     * deleting the upload folder first if its size reaches 10 MB.
     *
     * @param filePath Current active log file path.
     * @param dirPath  Upload folder path.
     */
    public static void rotateFile(String filePath, String dirPath) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(dirPath)) {
            return;
        }
        File file = new File(filePath);
        // Missing or empty files are not moved, so the upload folder never gets empty files from
        // here.
        if (FileUtils.exists(file) && file.length() > 0L) {
            // Once the folder reaches 10 MB, all unsent logs in it are deleted before the new file
            // is added.
            if (FileUtils.getFileSize(dirPath) >= 10485760L) {
                FileUtils.deleteFile(dirPath);
            }
            FileUtils.mkdirs(dirPath);
            FileUtils.moveFile(filePath, dirPath + System.currentTimeMillis());
        }
    }

    /**
     * Uploads eligible files from the given directory to the specified URL.
     *
     * @param dirPath   Directory containing logs.
     * @param targetUrl Upload endpoint.
     */
    public void uploadFiles(String dirPath, String targetUrl) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(targetUrl)) {
            return;
        }

        File dir = new File(dirPath);

        File[] files = dir.listFiles();
        if (files != null) {
            // sort by modified time
            Arrays.sort(files, new FileModifiedComparator());
            for (File file : files) {
                // the uploaded size is counted per day
                long const_itday = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
                long now_day = CountPrefs.getLong(0, AppHolder.getApplication(), "act_date_wd");
                if (const_itday != now_day) {
                    CountPrefs.putLong(const_itday, AppHolder.getApplication(), "act_date_wd");
                    CountPrefs.putLong(0, AppHolder.getApplication(), "act_size_wd");
                }
                // Checked before each file, so the file that crosses the cap is still sent. After
                // that the whole folder and its remaining files are deleted.
                if (getTotalSize() > maxTotalSize) {
                    getTotalSize();
                    FileUtils.deleteFile(dir);
                    break;
                }

                // Zero-length files are removed without being uploaded.
                if (file.length() == 0) {
                    FileUtils.deleteFile(file);
                    continue;
                }
                if (!file.exists()) {
                    continue;
                }
                if (DebugConfig.DEBUG) {
                    file.getAbsolutePath();
                }
                if (DebugConfig.DEBUG) {
                    getTotalSize();
                }
                boolean result = HttpClient.uploadFile(file, targetUrl);

                // Only successful uploads are counted and deleted. Failed files stay for the next
                // attempt.
                if (result) {
                    long length = file.length();
                    file.getName();
                    file.length();
                    long current = getTotalSize() + length;
                    CountPrefs.putLong(current, AppHolder.getApplication(), "act_size_wd");
                    FileUtils.deleteFile(file);
                    if (DebugConfig.DEBUG) {
                        getTotalSize();
                    }
                } else if (DebugConfig.DEBUG) {
                    file.length();
                }
            }
        }
    }

    /**
     * Bytes uploaded on the current day, 0 if none are stored.
     */
    public static long getTotalSize() {
        return CountPrefs.getLong(0, AppHolder.getApplication(), "act_size_wd");
    }



    /**
     * Comparator used to sort files by last modified timestamp.
     */
    public static final class FileModifiedComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            File file1 = (File) o1;
            File file2 = (File) o2;
            long modified1 = file1.lastModified();
            long modified2 = file2.lastModified();
            long diff = modified1 - modified2;
            // Returns only the sign of the long difference; casting the difference to int could
            // overflow for large gaps.
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
