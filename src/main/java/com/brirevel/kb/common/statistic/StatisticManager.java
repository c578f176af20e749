/*
 * Holds the single StatisticConfig used for statistic uploads, lets other code block until it
 * exists, and reads install-attribution preferences. init stores the first config under the class
 * lock and opens configLatch, and awaitConfig waits on that latch. The three getters read from the
 * "DasPreferences" store while the "push" feature switch is on, and from the main prefs otherwise.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;

import androidx.annotation.NonNull;

import keys.PrefKeys;
import app.prefs.process.DasPrefs;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;
import app.util.FeatureSwitchChecker;

import java.util.concurrent.CountDownLatch;

public final class StatisticManager {
    public static StatisticConfig config;

    public static boolean initialized;

    public static final CountDownLatch configLatch = new CountDownLatch(1);

    /**
     * Only the first call takes effect, and later configs are ignored. The flag is rechecked under
     * the lock so that two racing callers cannot both store a config.
     */
    public static void init(StatisticConfig config) {
        if (!initialized) {
            synchronized (StatisticManager.class) {
                try {
                    if (!initialized) {
                        initialized = true;
                        StatisticManager.config = config;
                        configLatch.countDown();
                    }
                } catch (Throwable t) {
                    ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticManager", "init", t);
                    throw t;
                }
            }
        }
    }

    /**
     * Blocks until init has run, or stops waiting early if interrupted. Throws RuntimeException
     * when config is still null, as after an interrupted wait or an init given null.
     */
    public static void awaitConfig() {
        try {
            configLatch.await();
        } catch (InterruptedException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticManager", "checkConfig", e);
            e.printStackTrace();
        }
        if (config == null) {
            throw new RuntimeException();
        }
    }

    public static String getAppsflyerCampaign(@NonNull Context context) {
        if (FeatureSwitchChecker.check(context, "push")) {
            return DasPrefs.getString(context, "DasPreferences", "Appsflyer_Campaign", "");
        }
        return PrefUtils.getString(context, PrefKeys.MAIN_PREFS, "Appsflyer_Campaign", "");
    }

    public static String getAppsflyerReferrer(@NonNull Context context) {
        if (FeatureSwitchChecker.check(context, "push")) {
            return DasPrefs.getString(context, "DasPreferences", "Appsflyer_Referrer", "unknown");
        }
        return PrefUtils.getString(context, PrefKeys.MAIN_PREFS, "Appsflyer_Referrer", "unknown");
    }

    public static String getReferrer(@NonNull Context context) {
        if (FeatureSwitchChecker.check(context, "push")) {
            return DasPrefs.getString(context, "DasPreferences", "Referrer", "unknown");
        }
        return PrefUtils.getString(context, PrefKeys.MAIN_PREFS, "Referrer", "unknown");
    }
}
