/*
 * Hands a batched statistics JSON string to StatisticReceiver as the statistic_extra of a
 * WRITE_BATCH_STATISTIC action when run, typically on a background executor. Any exception is
 * reported and swallowed, so it never reaches the executing thread.
 */
package com.brirevel.kb.common.statistic;

import android.content.Intent;

import app.App;
import report.ErrorReporter;

public final class BatchStatisticTask implements Runnable {

    public final String json;

    public BatchStatisticTask(String json) {
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent();
            intent.putExtra("statistic_extra", json);
            StatisticReceiver.sendAction(App.getInstance(), "com.brirevel.kb.common.push.ACTION.WRITE_BATCH_STATISTIC", intent);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper$4", "run", e);
        }
    }

}
