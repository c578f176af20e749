/*
 * Carries one JSON batch string from EventLogger.flushBatch to StatisticReceiver as the
 * "statistic_extra" extra of a WRITE_BATCH_STATISTIC action. Any exception while building or
 * sending the intent is reported and swallowed, and the batch is not retried here.
 */
package com.brirevel.kb.common.statistic;

import android.content.Intent;

import app.AppConfigHolder;
import report.ErrorReporter;

public final class SendBatchStatisticTask implements Runnable {
    public final String statisticExtra;

    public SendBatchStatisticTask(String statisticExtra) {
        this.statisticExtra = statisticExtra;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent();
            intent.putExtra("statistic_extra", statisticExtra);
            StatisticReceiver.sendAction(AppConfigHolder.getApplication(), "com.brirevel.kb.common.push.ACTION.WRITE_BATCH_STATISTIC", intent);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticUtil$2", "run", e);
        }
    }
}
