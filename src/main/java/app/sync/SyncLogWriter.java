package app.sync;

import com.config.AppFlavorConfig;
import com.brirevel.kb.common.util.ExternalStrageUtil;

import app.input.GlobalState;
import app.util.FileUtils;

import report.ErrorReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug trace run from SyncAdapter when debug is enabled. It appends one timestamped entry per
 * sync to a file in the external "sync" directory.
 */
public final class SyncLogWriter implements Runnable {

    public final void run() {
        // SimpleDateFormat is not thread-safe, so each run builds its own.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(new Date());
        File file = ExternalStrageUtil.getFileDir(GlobalState.appContext, "sync");
        File file2 = new File(file, AppFlavorConfig.SYNC_FILE_NAME);
        try {
            if (!file2.exists()) {
                file2.createNewFile();
            }
            // Entries end in ';' with no newline, so the file grows as one line.
            String x = "System run perform_" + format + ";";
            String s = file2.getPath();
            FileUtils.writeBytes(x.getBytes(), s, true);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/sync/SyncAdapter$1", "run", e);
            e.getMessage();
        }
    }
}
