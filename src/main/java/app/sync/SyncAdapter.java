/*
 * Sync adapter whose run never touches the provider client. Each run logs event 101123, calls
 * StatisticHelper.uploadUU(10), then chains StatisticReporter and UserActionReporter on the shared
 * executor. In debug builds it also appends timestamp entries to the sync log files.
 */
package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import app.App;
import app.util.TaskExecutor;
import bolts.Task;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.DebugConfig;

public final class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context) {
        super(context, true);
    }

    public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        EventLogger.logEvent(101123, null);
        StatisticHelper.uploadUU(10);
        App app = App.getInstance();
        if (DebugConfig.DEBUG) {
            TaskExecutor.submit(new StatisticLogTask(app, "checkIfCurrentIme at "));
        }
        App app2 = App.getInstance();
        // continueWith runs UserActionReporter after StatisticReporter finishes, whether that step
        // succeeded or failed.
        Task.call(new StatisticReporter(app2), TaskExecutor.executor).continueWith(new UserActionReporter(app2), TaskExecutor.executor);
        // Counting one update records each run as having made a change.
        syncResult.stats.numUpdates++;
        if (DebugConfig.DEBUG) {
            TaskExecutor.executeTask(new SyncLogWriter(), false);
        }
    }
}
