/*
 * Passes a UU JSON string to StatisticReceiver as the statistic_extra of a SEND_UU_STATISTIC
 * action, using the context given at construction. uploadUU uses it after a failed direct upload,
 * and a RuntimeException is reported and swallowed here.
 */
package com.brirevel.kb.common.statistic;

import android.content.Context;
import android.content.Intent;

import app.App;
import report.ErrorReporter;

public final class UuSendTask implements Runnable {

    public final String statisticJson;
    public final Context context;

    public UuSendTask(String json, App app) {
        statisticJson = json;
        context = app;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent();
            intent.putExtra("statistic_extra", statisticJson);
            StatisticReceiver.sendAction(context, "com.brirevel.kb.common.push.SEND_UU_STATISTIC", intent);
        } catch (RuntimeException e) {
            ErrorReporter.report("com/brirevel/kb/common/statistic/StatisticHelper$3$1", "run", e);
            e.toString();
        }
    }
}
