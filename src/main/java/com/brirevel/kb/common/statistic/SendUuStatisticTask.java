/*
 * Fallback path for an upload payload: StatisticHelper2 submits it when the direct send returns
 * false. It forwards the JSON string as "statistic_extra" of a SEND_UU_STATISTIC action through
 * the given context, and runtime exceptions are reported and swallowed.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.content.Intent;

import app.App;
import report.ErrorReporter;

public final class SendUuStatisticTask implements Runnable {
    public final String statisticExtra;
    public final Context context;

    public SendUuStatisticTask(String statisticExtra, App context) {
        this.statisticExtra = statisticExtra;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent();
            intent.putExtra("statistic_extra", statisticExtra);
            StatisticReceiver.sendAction(context, "com.brirevel.kb.common.push.SEND_UU_STATISTIC", intent);
        } catch (RuntimeException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper2$2$1", "run", e);
            e.toString();
        }
    }
}
