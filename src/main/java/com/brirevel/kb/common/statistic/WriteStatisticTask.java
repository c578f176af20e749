/*
 * Sends one statistic event to StatisticReceiver as a WRITE_STATISTIC action carrying statistic_id
 * and, only when non-empty, statistic_extra.
 */
package com.brirevel.kb.common.statistic;

import android.content.Intent;
import android.text.TextUtils;

import app.App;

public final class WriteStatisticTask implements Runnable {

    public final int statisticId;
    public final String extra;

    public WriteStatisticTask(int id, String extra) {
        statisticId = id;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.putExtra("statistic_id", statisticId);
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("statistic_extra", extra);
        }
        // Ids up to 300000 are flagged with ignore_time; for example, 120005 gets the flag and
        // 310001 does not.
        if (statisticId <= 300000) {
            intent.putExtra("ignore_time", true);
        }
        StatisticReceiver.sendAction(App.getInstance(), "com.brirevel.kb.common.push.ACTION.WRITE_STATISTIC", intent);
    }
}
