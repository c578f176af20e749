/*
 * Starts crash reporting only after the user has confirmed data collection and the crash report
 * switch is on, and returns early when initialized is set. Setup runs as a CrashInitTask handed to
 * TaskExecutor rather than inline.
 */
package com.brirevel.kb.util;

import android.app.Application;

import app.AppConfigHolder;
import ads.crash.AdReportUtil;
import app.prefs.process.PrefUtils;
import app.util.TaskExecutor;

public final class CrashReportHelper {
    public static final byte[] LOCK = new byte[0];
    public static boolean initialized;

    public static void initCrashReport(Application application) {
        if (initialized) {
            return;
        }
        if (AppConfigHolder.dataCollectionConfirmed) {
            // The switch is read from preferences, default true, only while the cached value is
            // still null.
            if (AdReportUtil.crashReportSwitch == null) {
                AdReportUtil.crashReportSwitch = PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_crash_report_switch", true);
            }
            if (AdReportUtil.crashReportSwitch) {
                CrashInitTask crashInitTask = new CrashInitTask(application);
                TaskExecutor.executeTask(crashInitTask, false);
            }
        }
    }

}
