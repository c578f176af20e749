/*
 * Appends a timestamped record to a text file in the external "sync" directory each time call
 * runs, creating the file and its parent directory when missing. It is a Callable so it can be
 * submitted to an executor. It always returns null and reports any exception instead of throwing
 * it.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.text.TextUtils;

import app.App;
import report.ErrorReporter;
import app.util.FileUtils;

import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.util.DebugConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 把统计服务被调用的时间记录到外部存储的sync目录文件中
 */
public final class StatisticFileWriter implements Callable<Object> {

    public final Context context;
    public final String prefix;

    public StatisticFileWriter(final App context) {
        this.context = context;
        // Because prefix is always empty, call always takes the default-message branch.
        prefix = "";
    }

    @Override
    public final Object call() {
        String statInfo = prefix;
        // The time uses the device's default locale and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        File dir = ExternalStrageUtil.getFileDir(context, "sync");
        File fileInfo = new File(dir, "preff_statistic_service.txt");
        try {
            FileUtils.ensureParentDir(
                    fileInfo.getAbsolutePath());
            if (!fileInfo.exists()) {
                fileInfo.createNewFile();
            }
            // Each record ends with ";" and carries no newline.
            if (TextUtils.isEmpty(statInfo)) {
                statInfo = "ActionStatistic was called by SyncAdapter at " + time + ";";
            } else {
                statInfo += time + ";";
            }
            FileUtils.writeBytes(
                    statInfo.getBytes(),
                    fileInfo.getPath(), true);
        } catch (final Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/ActionStatistic$1", "call", e);
            DebugConfig.logException(e);
        }
        return null;
    }
}
