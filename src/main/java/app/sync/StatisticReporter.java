/*
 * Background step that logs event 101263 through StatisticBatcher and reports the returned
 * settings string; SyncAdapter runs it first and chains UserActionReporter after it.
 */
package app.sync;

import android.content.Context;

import app.App;
import app.util.StatisticBatcher;

import com.brirevel.kb.common.statistic.ActionStatistic;

import java.util.concurrent.Callable;

public final class StatisticReporter implements Callable {

    public final Context context;

    public StatisticReporter(App app) {
        this.context = app;
    }

    public final Object call() {
        String configSettings = StatisticBatcher.logEvent(101263, null);
        ActionStatistic.report(context, configSettings);
        return "";
    }
}
