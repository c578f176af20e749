/*
 * Runnable that sends the SEND_ACTION_STATISTIC action with an empty Intent through
 * StatisticReceiver; EventLogger's message 4 runs it on the high-priority executor.
 */
package com.brirevel.kb.common.statistic;

import android.content.Intent;

import app.AppConfigHolder;

public final class SendActionStatisticTask implements Runnable {
    @Override
    public final void run() {
        Intent intent = new Intent();
        StatisticReceiver.sendAction(AppConfigHolder.getApplication(), "com.brirevel.kb.common.push.SEND_ACTION_STATISTIC", intent);
    }
}
