/*
 * Appends a fixed "System run perform_" entry with the current time to the flavor-specific file in
 * the sync directory, creating the file if absent. SyncAdapter runs it in debug builds, and
 * failures are reported, not thrown.
 */
package app.sync;

import com.config.AppFlavorConfig;
import com.brirevel.kb.common.util.ExternalStrageUtil;

import app.input.GlobalState;
import app.util.FileUtils;

import report.ErrorReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SyncLogWriter implements Runnable {

    public final void run() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(new Date());
        File file = ExternalStrageUtil.getFileDir(GlobalState.appContext, "sync");
        File logFile = new File(file, AppFlavorConfig.SYNC_FILE_NAME);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // Same layout as StatisticLogTask: text, the time as yyyy-MM-dd HH:mm:ss, a semicolon,
            // and no newline.
            String entry = "System run perform_" + format + ";";
            String path = logFile.getPath();
            FileUtils.writeBytes(entry.getBytes(), path, true);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/sync/SyncAdapter$1", "run", e);
            e.getMessage();
        }
    }
}
