/*
 * Sends one event straight to StatisticReceiver as a SEND_IMMEDIATELY_STATISTIC action, outside
 * EventLogger's aggregation and batching; EventLogger's message 8 creates it from the message's id
 * and data.
 */
package com.brirevel.kb.common.statistic;

import android.content.Intent;
import android.text.TextUtils;

import app.AppConfigHolder;

public final class SendImmediateStatisticTask implements Runnable {
    public final int statisticId;
    public final String statisticExtra;

    public SendImmediateStatisticTask(int statisticId, String statisticExtra) {
        this.statisticId = statisticId;
        this.statisticExtra = statisticExtra;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.putExtra("statistic_id", statisticId);
        boolean hasExtraData = !TextUtils.isEmpty(statisticExtra);
        if (hasExtraData) {
            intent.putExtra("statistic_extra", statisticExtra);
        }
        // Ids up to 300000 also carry "ignore_time" set to true. A null or empty extra is left out
        // of the intent altogether.
        if (statisticId <= 300000) {
            intent.putExtra("ignore_time", true);
        }
        StatisticReceiver.sendAction(AppConfigHolder.getApplication(), "com.brirevel.kb.common.push.SEND_IMMEDIATELY_STATISTIC", intent);
    }
}
