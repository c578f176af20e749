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

/**
 * Debug trace that appends prefix, timestamp and ';' to a fixed file in the external "sync"
 * directory. Shown callers pass prefixes ending in a space.
 */
public final class StatisticLogTask implements Callable<Object> {

    public final String prefix;
    public final Context context;

    public StatisticLogTask(App app, String str) {
        this.context = app;
        this.prefix = str;
    }

    public final Object call() {
        // SimpleDateFormat is not thread-safe, so each call builds its own.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(new Date());
        File file = ExternalStrageUtil.getFileDir(this.context, "sync");
        File file2 = new File(file, "preff_lite_statistic_service.txt");
        try {
            if (!file2.exists()) {
                file2.createNewFile();
            }
            String x = prefix + format + ";";
            String path = file2.getPath();
            FileUtils.writeBytes(x.getBytes(), path, true);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/sync/UserActionMsgHelper$3", "call", e);
            DebugConfig.logException(e);
        }
        return null;
    }
}
