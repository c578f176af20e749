/*
 * Appends one timestamped entry to a text file in the app's sync directory, creating the file
 * first if needed. It runs as a background task, submitted by SyncAdapter and UserActionReporter
 * in debug builds. Failures are reported and logged, and the task still returns null.
 */
package app.sync;

import android.content.Context;

import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.util.DebugConfig;

import app.App;
import app.util.FileUtils;

import report.ErrorReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public final class StatisticLogTask implements Callable<Object> {

    public final String prefix;
    public final Context context;

    public StatisticLogTask(App app, String prefix) {
        this.context = app;
        this.prefix = prefix;
    }

    public final Object call() {
        // Formats with the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(new Date());
        File file = ExternalStrageUtil.getFileDir(this.context, "sync");
        File logFile = new File(file, "preff_lite_statistic_service.txt");
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // An entry is the prefix, then the time as yyyy-MM-dd HH:mm:ss, then a semicolon; no
            // newline is added, so the semicolon is the only separator between entries.
            String entry = prefix + format + ";";
            String path = logFile.getPath();
            FileUtils.writeBytes(entry.getBytes(), path, true);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/sync/UserActionMsgHelper$3", "call", e);
            DebugConfig.logException(e);
        }
        return null;
    }
}
